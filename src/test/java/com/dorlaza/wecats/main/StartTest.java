/*
 * Drives MainActivity under Robolectric in three launch cases: no stored session, a stored session
 * whose token the backend refuses, and a stored session that is then logged out. A session is
 * planted through the application's preference store, and app.onCreate() is run again before the
 * activity is built. Each follow-on screen is checked by taking the Intent the activity started
 * and building a fresh MainActivity from it, because Robolectric records started intents rather
 * than launching them.
 */
package com.dorlaza.wecats.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher activity under Robolectric. Also the README's start command, which prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutSessionShowsTheEntry() {
        TestSupport.backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // texts() walks the decor view depth first, so the printed entries follow the layout's
        // child order.
        System.out.println("First screen: " + texts(activity.getWindow().getDecorView()));
        assertNotNull(activity.findViewById(R.id.btn_login));
        assertNotNull(activity.findViewById(R.id.btn_register));
        // The tab strip id must be absent, so the entry layout is the one that was inflated.
        assertNull(activity.findViewById(R.id.LL_tab));
        // under the tinted status bar the screen's root fits system windows; the entry's own padding stays inside it
        assertTrue(contentRoot(activity).getFitsSystemWindows());
        // The padding is checked on the login button's direct parent, not on the content root
        // tested just above.
        assertTrue(((View) activity.findViewById(R.id.btn_login).getParent()).getPaddingLeft() > 0);
    }

    @Test
    public void savedSessionWithARevokedTokenEndsOnTheEntry() {
        TestSupport.backend();
        UserSession session = new UserSession();
        session.setToken("revoked-token");
        MyAppApplication app = (MyAppApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already run the application's onCreate before the test body, so it is
        // called again after the session is stored.
        app.getPreference().storeSession(session);
        app.onCreate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(contentRoot(activity).getFitsSystemWindows());
        // The rejection arrives asynchronously, so the test polls until the activity has called
        // finish().
        TestSupport.waitUntil(activity::isFinishing);
        // A cleared token may read back as null or as empty; nullToEmpty turns both into "" so
        // either passes.
        assertEquals("", nullToEmpty(app.getPreference().getSession().getToken()));
        // Robolectric only records the restart intent; building an activity from it is how the
        // next screen is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(restarted.findViewById(R.id.btn_login));
    }

    private static View contentRoot(MainActivity activity) {
        // The first child of android.R.id.content is the root of the layout given to
        // setContentView, so fitsSystemWindows is checked there and not on the decor view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void savedSessionShowsTabsUntilLogout() {
        UserSession session = new UserSession();
        session.setToken("saved-token");
        MyAppApplication app = (MyAppApplication) RuntimeEnvironment.getApplication();
        app.getPreference().storeSession(session);
        app.onCreate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.LL_tab));

        MainActivity.logout(activity, true);
        // Both the preference store's session and the AppContext session are checked, so a stale
        // in-memory token would still fail the test.
        assertEquals("", nullToEmpty(app.getPreference().getSession().getToken()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(restarted.findViewById(R.id.btn_login));
        assertEquals("", nullToEmpty(AppContext.getInstance().getSession().getToken()));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Returns the bracketed text of a TextView without looking inside it, joins the results of a
     * ViewGroup's children in order, and gives "" for any other view. For example, a layout
     * holding two buttons labelled A and B gives "[A][B]".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
