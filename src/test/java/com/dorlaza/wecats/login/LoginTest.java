/*
 * Drives login end to end through Robolectric. Each test builds the entry MainActivity, taps its
 * login button and works on the LoginActivity it started, typing, clicking and waiting with the
 * LoginScreens helpers. Accounts are first put on the backend with LoginScreens.account under a
 * fresh mobile. The test then checks what reaches the app: the session held in AppContext and in
 * preferences, the NIM account and the next screen, or the message and dialogs when a login is
 * refused.
 */
package com.dorlaza.wecats.login;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.login.activity.LoginActivity;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.google.gson.JsonObject;
import com.netease.nimlib.LocalIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorlaza.wecats.login.LoginScreens.account;
import static com.dorlaza.wecats.login.LoginScreens.click;
import static com.dorlaza.wecats.login.LoginScreens.newMobile;
import static com.dorlaza.wecats.login.LoginScreens.next;
import static com.dorlaza.wecats.login.LoginScreens.type;
import static com.dorlaza.wecats.login.LoginScreens.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: from the entry, against the stand-in backend and NIM. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before each test. It calls TestSupport.backend() for its effect and drops the result,
     * then replaces the app's session with a new UserSession so nothing logged in by an earlier
     * test carries over. The wrong-password test relies on that new session's token being "".
     */
    @Before
    public void noSession() {
        TestSupport.backend();
        AppContext.getInstance().setSession(new UserSession());
    }

    /**
     * Goes the way a user does. next asserts that the entry started LoginActivity, takes that
     * start off the entry's list and builds the screen from that very intent.
     */
    private LoginActivity loginScreen() {
        MainActivity entry = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(entry, R.id.btn_login);
        return next(entry, LoginActivity.class);
    }

    @Test
    public void logsInFromTheEntry() {
        // A fresh number per test keeps this account apart from the ones other tests put on the
        // backend. The account is user type 3 with password abc123, stored as its MD5.
        String mobile = newMobile();
        JsonObject user = account(mobile, "abc123", 3);
        LoginActivity login = loginScreen();
        assertTrue("the title bar stays below the status bar", ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
        type(login, R.id.ET_phoneNum, mobile);
        type(login, R.id.ET_password, "abc123");
        click(login, R.id.btn_login);

        // Blocks until the login screen has started MainActivity; the session checks below mean
        // something only after that.
        LoginScreens.waitForStart(login, MainActivity.class);
        UserSession session = AppContext.getInstance().getSession();
        // The session must also be written to the app's preferences, not only held in AppContext.
        assertEquals(session.getToken(), ((MyAppApplication) login.getApplication()).getPreference().getSession().getToken());
        // A MainActivity built now, with a session in place, must not show the entry's register
        // button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull("the main screen, not the entry", main.findViewById(R.id.btn_register));
        assertEquals(user.get("token").getAsString(), session.getToken());
        assertEquals(user.get("id").getAsString(), session.getUserId());
        assertEquals(3, session.getUserType());
        assertEquals(mobile, session.getAccount());
        // The NIM side is logged in as the account's yxId.
        assertEquals(user.get("yxId").getAsString(), LocalIM.getInstance().account());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        String mobile = newMobile();
        account(mobile, "abc123", 1);
        LoginActivity login = loginScreen();
        type(login, R.id.ET_phoneNum, mobile);
        // The password is one character off from the stored one. The toast checked below is the
        // backend's answer, and the session token must stay empty.
        type(login, R.id.ET_password, "abc124");
        click(login, R.id.btn_login);

        TestSupport.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", AppContext.getInstance().getSession().getToken());
    }

    @Test
    public void refusesWhatTheChecksCatchBeforeSending() {
        LoginActivity login = loginScreen();
        Button send = login.findViewById(R.id.btn_login);
        type(login, R.id.ET_phoneNum, "13800001111");
        // With a mobile but no password the login button is disabled, so each refused pair below
        // is tried only once both fields are filled.
        assertFalse("no password yet", send.isEnabled());

        // The refused pairs are a 10-digit mobile, one starting with 12, and passwords of 5 and 13
        // characters on either side of the accepted abc123. Each must raise a dialog instead of
        // sending a request.
        String[][] refused = {{"1380000111", "abc123"}, {"12800001111", "abc123"}, {"13800001111", "abc12"},
                {"13800001111", "abc123456789x"}};
        for (String[] input : refused) {
            type(login, R.id.ET_phoneNum, input[0]);
            type(login, R.id.ET_password, input[1]);
            click(login, R.id.btn_login);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(input[0] + "/" + input[1], dialog != null && dialog.isShowing());
            // Dismissing matters. If the next input raised no dialog, getLatestDialog would still
            // return this one, now not showing, and the assertion would fail as it should.
            dialog.dismiss();
        }
        TestSupport.waitUntil(() -> true);
        // No toast and no started screen show that none of the four inputs reached the backend.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
