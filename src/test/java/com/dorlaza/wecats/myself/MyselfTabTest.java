/*
 * Signs in a purchaser whose profile carries an uploaded avatar and a userStatus of 1, opens the
 * Myself tab and checks the name, type label, authentication icon and avatar that come from the
 * server. It then taps each row through opened(), which clicks a view and pops the next intent
 * MainActivity queued, so each check sees only the intent from its own tap. The service phone row
 * is checked to show a dialog before any call intent is queued.
 */
package com.dorlaza.wecats.myself;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.IdentificationActivity;
import com.dorlaza.wecats.myself.activity.MyCollectActivity;
import com.dorlaza.wecats.myself.activity.MyFocusActivity;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;
import com.dorlaza.wecats.myself.activity.MyTradeCircleActivity;
import com.dorlaza.wecats.myself.activity.SettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Myself tab: the user's profile from the server, and the screen each row opens. */
@RunWith(RobolectricTestRunner.class)
public class MyselfTabTest {

    @Test
    public void tabShowsNameAvatarAndStateFromTheServerAndEachRowOpensItsScreen() throws Exception {
        // User type 3 is the purchaser; the '#' in the stored name is expected on the tab as a tab
        // character, as the wait below shows.
        JsonObject user = MyselfUsers.register(3, "Anna#Schmidt");
        // The avatar field, spelled as the app reads it, holds what saveFile returns for the
        // bundled icon bytes, so the tab has a real image to load.
        user.addProperty("avater", TestSupport.backend().saveFile(
                Files.readAllBytes(Paths.get("src/main/res/drawable/icon_man.png")), "anna.png"));
        user.addProperty("userStatus", 1);
        TestSupport.signIn(user);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_page).performClick();
        // The name arrives asynchronously, and the view may be missing until the tab is inflated,
        // so the test polls instead of reading at once.
        TestSupport.waitUntil(() -> main.findViewById(R.id.userName) != null
                && "Anna\tSchmidt".equals(((TextView) main.findViewById(R.id.userName)).getText().toString()));
        assertEquals("采购商", ((TextView) main.findViewById(R.id.tv_test1)).getText().toString());
        assertEquals(R.drawable.icon_authorized, resId(((ImageView) main.findViewById(R.id.icon_authentication)).getDrawable()));
        ImageView avatar = (ImageView) main.findViewById(R.id.avatar);
        // A drawable decoded from the downloaded file was not created from default_avatar, so this
        // waits until the placeholder is replaced.
        TestSupport.waitUntil(() -> avatar.getDrawable() != null && resId(avatar.getDrawable()) != R.drawable.default_avatar);

        assertEquals(MyInfoActivity.class.getName(), opened(main, R.id.avatar).getComponent().getClassName());
        assertEquals(MyTradeCircleActivity.class.getName(), opened(main, R.id.myTradeCircle).getComponent().getClassName());
        assertEquals(MyFocusActivity.class.getName(), opened(main, R.id.myFocus).getComponent().getClassName());
        assertEquals(MyCollectActivity.class.getName(), opened(main, R.id.myCollect).getComponent().getClassName());
        assertEquals(IdentificationActivity.class.getName(), opened(main, R.id.myAuthentication).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), opened(main, R.id.setting).getComponent().getClassName());

        // feedback: the chat with the feedback account
        Intent feedback = opened(main, R.id.userCallBack);
        // The chat is built from the intent so that its title shows which account the feedback row
        // hands over.
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, feedback).setup().get();
        assertEquals("test220ek", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());

        // the service phone asks first; only its confirm button dials
        main.findViewById(R.id.service_phoneNum).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The earlier opened() calls drained the queue, so null here means the phone tap itself
        // started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The call intent follows this click, so negativeButton is the dialog's confirming button.
        ask.findViewById(R.id.negativeButton).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12300000000", call.getData().toString());
    }

    /**
     * Returns null if the click started no activity.
     */
    private static Intent opened(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
