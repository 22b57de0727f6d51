/*
 * Drives a password reset from LoginActivity's forgot-password link. forgotPassword taps the link,
 * keeps the for-result request in a field and builds ResetPasswordActivity from it. A test fills
 * in mobile, SMS code and new password, waits for the reset screen to finish, and may hand its
 * result back to the login screen with returnResult, which needs that saved request. Accounts are
 * put on the backend first; the stored MD5 password and the login outcomes then show whether the
 * reset happened.
 */
package com.dorlaza.wecats.login;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.string.MD5;
import com.dorlaza.wecats.login.activity.LoginActivity;
import com.dorlaza.wecats.login.activity.ResetPasswordActivity;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.dorlaza.wecats.login.LoginScreens.account;
import static com.dorlaza.wecats.login.LoginScreens.click;
import static com.dorlaza.wecats.login.LoginScreens.newMobile;
import static com.dorlaza.wecats.login.LoginScreens.returnResult;
import static com.dorlaza.wecats.login.LoginScreens.serverUser;
import static com.dorlaza.wecats.login.LoginScreens.smsCode;
import static com.dorlaza.wecats.login.LoginScreens.smsCodeBeforeTheReply;
import static com.dorlaza.wecats.login.LoginScreens.type;
import static com.dorlaza.wecats.login.LoginScreens.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Resetting the password from the login screen's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * Before each test: calls TestSupport.backend() for its effect and clears the session.
     */
    @Before
    public void noSession() {
        TestSupport.backend();
        AppContext.getInstance().setSession(new UserSession());
    }

    /**
     * Set by forgotPassword and read when the reset result is handed back. JUnit makes a new
     * instance for each test, so the value never carries over between tests.
     */
    private ShadowActivity.IntentForResult request;

    /**
     * Asserts that the login screen started ResetPasswordActivity for a result, then builds the
     * reset screen from that intent.
     */
    private ResetPasswordActivity forgotPassword(LoginActivity login) {
        click(login, R.id.TV_forgetPW);
        request = LoginScreens.startedForResult(login);
        assertEquals(ResetPasswordActivity.class.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ResetPasswordActivity.class, request.intent).setup().get();
    }

    /**
     * Types only the password. The mobile must already be in the login form; here the reset
     * screen's result fills it in.
     */
    private static void logIn(LoginActivity login, String password) {
        type(login, R.id.ET_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void resetsThePasswordAndOnlyTheNewOneLogsIn() {
        String mobile = newMobile();
        // An account with the old password exists before the reset.
        account(mobile, "old12345", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ResetPasswordActivity reset = forgotPassword(login);
        type(reset, R.id.ET_phoneNum, mobile);
        click(reset, R.id.TV_getidentifycode);
        type(reset, R.id.ET_filldientifycode, smsCode(mobile));
        type(reset, R.id.ET_password, "new67890");
        click(reset, R.id.btn_reset_passwd);
        // The reset screen finishes once the backend has accepted the new password. returnResult
        // then asserts RESULT_OK and delivers the result intent to the login screen.
        TestSupport.waitUntil(reset::isFinishing);
        returnResult(login, request, reset);
        // The result carries the mobile back, and the login form shows it.
        assertEquals(mobile, ((android.widget.TextView) login.findViewById(R.id.ET_phoneNum)).getText().toString());

        // The old password now gets the backend's refusal and starts nothing; the new one reaches
        // the main screen.
        logIn(login, "old12345");
        TestSupport.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        logIn(login, "new67890");
        waitForStart(login, MainActivity.class);
    }

    @Test
    public void refusesAWrongCodeOrAShortNumber() {
        String mobile = newMobile();
        account(mobile, "old12345", 2);
        ResetPasswordActivity reset = forgotPassword(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Dropping the first digit leaves 10 digits, which is refused with a toast before any code
        // is requested.
        type(reset, R.id.ET_phoneNum, mobile.substring(1));
        click(reset, R.id.TV_getidentifycode);
        assertEquals("请输入11位正确的手机号", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.ET_phoneNum, mobile);
        click(reset, R.id.TV_getidentifycode);
        String code = smsCode(mobile);
        // Always differs from the sent code: 000000, or 111111 when 000000 is the real code.
        type(reset, R.id.ET_filldientifycode, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.ET_password, "new67890");
        click(reset, R.id.btn_reset_passwd);
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the reset screen open and the stored password still the old one's
        // MD5.
        assertFalse(reset.isFinishing());
        assertEquals(MD5.getStringMD5("old12345"), serverUser(mobile).get("password").getAsString());
    }

    /** The server checks the typed code: the SMS may reach the user before the app has the server's reply. */
    @Test
    public void theCodeFromTheSmsResetsBeforeTheAppHasTheReply() {
        String mobile = newMobile();
        account(mobile, "old12345", 3);
        ResetPasswordActivity reset = forgotPassword(Robolectric.buildActivity(LoginActivity.class).setup().get());
        type(reset, R.id.ET_phoneNum, mobile);
        click(reset, R.id.TV_getidentifycode);
        // The code is read before the app handled the reply to its code request. The reset still
        // succeeds because the backend checks the typed code.
        type(reset, R.id.ET_filldientifycode, smsCodeBeforeTheReply(mobile));
        type(reset, R.id.ET_password, "new67890");
        click(reset, R.id.btn_reset_passwd);
        TestSupport.waitUntil(reset::isFinishing);
        assertEquals(MD5.getStringMD5("new67890"), serverUser(mobile).get("password").getAsString());
    }
}
