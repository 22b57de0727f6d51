/*
 * Drives registration end to end for the three account types through Robolectric. Each flow starts
 * on the entry MainActivity and picks a type on ChooseCountTypeActivity. It fills that type's
 * profile form: avatar, text fields, tag pickers and introduction editors, each handed back as an
 * activity result. On RegisterActivity it then asks for an SMS code, types the code the backend
 * recorded for that mobile, and submits. The tests read the user the backend stored for that
 * mobile with serverUser and compare it, the AppContext session and the NIM account with what was
 * entered; other tests open RegisterActivity directly to check code handling, the countdown and
 * refusal of incomplete input.
 */
package com.dorlaza.wecats.login;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.string.MD5;
import com.dorlaza.wecats.login.activity.ChooseCountTypeActivity;
import com.dorlaza.wecats.login.activity.EditIntroduceActivity;
import com.dorlaza.wecats.login.activity.LoginActivity;
import com.dorlaza.wecats.login.activity.RegisterActivity;
import com.dorlaza.wecats.login.activity.RegisterForAgentActivity;
import com.dorlaza.wecats.login.activity.RegisterForFactoryActivity;
import com.dorlaza.wecats.login.activity.RegisterForPurchaserActivity;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.google.gson.JsonObject;
import com.netease.nimlib.LocalIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dorlaza.wecats.login.LoginScreens.click;
import static com.dorlaza.wecats.login.LoginScreens.newMobile;
import static com.dorlaza.wecats.login.LoginScreens.next;
import static com.dorlaza.wecats.login.LoginScreens.pickAvatar;
import static com.dorlaza.wecats.login.LoginScreens.pickTags;
import static com.dorlaza.wecats.login.LoginScreens.returnResult;
import static com.dorlaza.wecats.login.LoginScreens.serverUser;
import static com.dorlaza.wecats.login.LoginScreens.smsCode;
import static com.dorlaza.wecats.login.LoginScreens.smsCodeBeforeTheReply;
import static com.dorlaza.wecats.login.LoginScreens.type;
import static com.dorlaza.wecats.login.LoginScreens.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering an agent, a factory or a purchaser: from the entry to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Before each test: calls TestSupport.backend() for its effect and clears the session, so
     * registration starts logged out.
     */
    @Before
    public void noSession() {
        TestSupport.backend();
        AppContext.getInstance().setSession(new UserSession());
    }

    /**
     * Goes from the entry to the register button, then the account-type chooser, then the row
     * passed in. At each hop next asserts that the expected class was started and builds it from
     * the intent, so a wrong row fails here with the class name.
     */
    private <T extends Activity> T profileScreen(int row, Class<T> type) {
        MainActivity entry = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(entry, R.id.btn_register);
        ChooseCountTypeActivity choose = next(entry, ChooseCountTypeActivity.class);
        click(choose, row);
        return next(choose, type);
    }

    /** Mobile, the code the server sent by SMS, password; then the account is made and used. */
    private RegisterActivity registerAccount(Activity profile, String mobile, String password) {
        // The profile form's next button must have started RegisterActivity. Clicking
        // TV_getidentifycode asks the backend for a code, and smsCode waits until the backend
        // holds one for this mobile, as if read from the phone. btn_reset_passwd then submits the
        // registration, and the caller waits for the main screen.
        RegisterActivity register = next(profile, RegisterActivity.class);
        type(register, R.id.ET_phoneNum, mobile);
        click(register, R.id.TV_getidentifycode);
        type(register, R.id.ET_filldientifycode, smsCode(mobile));
        type(register, R.id.ET_password, password);
        click(register, R.id.btn_reset_passwd);
        return register;
    }

    /**
     * Opens the introduction editor for a result, types the text, confirms with title_help and
     * passes the editor's RESULT_OK intent back to the profile form. pickTags makes the same round
     * trip for tags.
     */
    private static void introduce(Activity profile, int row, String text) {
        click(profile, row);
        ShadowActivity.IntentForResult request = LoginScreens.startedForResult(profile);
        EditIntroduceActivity editor = Robolectric.buildActivity(EditIntroduceActivity.class, request.intent).setup().get();
        type(editor, R.id.ET_introduce_editer, text);
        click(editor, R.id.title_help);
        returnResult(profile, request, editor);
    }

    /**
     * Returns the text a TextView currently shows, as the user would read it.
     */
    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registersAnAgentWhoCanThenLogIn() throws Exception {
        RegisterForAgentActivity profile = profileScreen(R.id.agient, RegisterForAgentActivity.class);
        // The avatar is picked first. pickAvatar waits for the upload toast, so the uploaded
        // address is known before the form is submitted.
        pickAvatar(profile);
        type(profile, R.id.ET_name, "王小明");
        click(profile, R.id.RB_man);
        // Tag positions are indexes into the picker's loaded rows: nationality 0, languages 0 and
        // 1, main product 2, workspace 1 and 3.
        pickTags(profile, R.id.nationalityRL, 0);
        type(profile, R.id.ET_email, "wang@example.com");
        pickTags(profile, R.id.languageRL, 0, 1);
        pickTags(profile, R.id.mainproductRL, 2);
        pickTags(profile, R.id.workspaceRL, 1, 3);
        introduce(profile, R.id.myintroduceRL, "十年义乌采购经验");
        // The two workspace tags are shown joined by a slash.
        assertEquals("义乌/上海", shown(profile, R.id.TV_workspaceshow));
        click(profile, R.id.btn_next);

        String mobile = newMobile();
        RegisterActivity register = registerAccount(profile, mobile, "pass1234");
        waitForStart(register, MainActivity.class);

        // serverUser scans the backend's user list under its lock for this mobile. It returns null
        // when no account was made, so the asserts below would then stop on a
        // NullPointerException.
        JsonObject user = serverUser(mobile);
        assertEquals(1, user.get("userType").getAsInt());
        assertEquals("王小明", user.get("userName").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("中国", user.get("country").getAsString());
        // The workspace tags at positions 1 and 3 are expected on the server as the comma-joined
        // city value "2,4", and the two language picks as a two-element list.
        assertEquals("2,4", user.get("city").getAsString());
        assertEquals(2, user.getAsJsonArray("languageList").size());
        assertEquals("箱包", user.getAsJsonArray("favorProductList").get(0).getAsJsonObject().get("productTypeName").getAsString());
        assertEquals("十年义乌采购经验", user.get("introduction").getAsString());
        // The avatar field holds a file address under the backend's base URL, so the upload from
        // pickAvatar was sent with the profile.
        assertTrue(user.get("avater").getAsString().startsWith(TestSupport.backend().baseUrl() + "files/"));
        // Registration also logs in: the session token is the stored user's, and NIM is logged in
        // as its yxId.
        UserSession session = AppContext.getInstance().getSession();
        assertEquals(user.get("token").getAsString(), session.getToken());
        assertEquals(1, session.getUserType());
        assertEquals(user.get("yxId").getAsString(), LocalIM.getInstance().account());
        assertEquals(1, AppContext.getInstance().getAgent().getIsSubmitDone());

        // Clears the session, then logs in from a directly built LoginActivity with the same
        // mobile and password. This checks that the account made here, with its MD5-stored
        // password, is usable and returns the same token.
        AppContext.getInstance().setSession(new UserSession());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ET_phoneNum, mobile);
        type(login, R.id.ET_password, "pass1234");
        click(login, R.id.btn_login);
        waitForStart(login, MainActivity.class);
        assertEquals(user.get("token").getAsString(), AppContext.getInstance().getSession().getToken());
    }

    @Test
    public void registersAFactory() throws Exception {
        RegisterForFactoryActivity profile = profileScreen(R.id.factory, RegisterForFactoryActivity.class);
        pickAvatar(profile);
        type(profile, R.id.ET_name, "李工");
        type(profile, R.id.ET_careerTitle, "厂长");
        type(profile, R.id.ET_companyName, "宁波明达箱包厂");
        type(profile, R.id.ET_companyAddress, "宁波市鄞州区工业路8号");
        pickTags(profile, R.id.nationalityRL, 0);
        type(profile, R.id.ET_email, "li@mingda.cn");
        // The run-field tags at positions 2 and 3 are expected back on the server as
        // favorProductTypes "3,4".
        pickTags(profile, R.id.runfieldRL, 2, 3);
        introduce(profile, R.id.companyIntroRL, "专业生产拉杆箱");
        // Before submission the introduction is kept both in AppContext's factory object and in
        // the app preferences' copy.
        assertEquals("专业生产拉杆箱", AppContext.getInstance().getFactory().getCompanyIntroduction());
        assertEquals("专业生产拉杆箱", ((com.dorlaza.wecats.MyAppApplication) profile.getApplication())
                .getPreference().getFactory().getCompanyIntroduction());
        click(profile, R.id.btn_next);

        String mobile = newMobile();
        RegisterActivity register = registerAccount(profile, mobile, "factory88");
        waitForStart(register, MainActivity.class);

        JsonObject user = serverUser(mobile);
        assertEquals(2, user.get("userType").getAsInt());
        assertEquals("宁波明达箱包厂", user.get("companyName").getAsString());
        assertEquals("宁波市鄞州区工业路8号", user.get("companyAddress").getAsString());
        assertEquals("厂长", user.get("careerTitle").getAsString());
        assertEquals("3,4", user.get("favorProductTypes").getAsString());
        assertEquals("专业生产拉杆箱", user.get("companyIntroduction").getAsString());
        // Opens the stored avatar address and decodes what it serves, so the backend holds a
        // readable image and not just an address.
        try (java.io.InputStream avatar = new java.net.URL(user.get("avater").getAsString()).openStream()) {
            assertNotNull("the uploaded avatar is served back", android.graphics.BitmapFactory.decodeStream(avatar));
        }
        // The backend stores the MD5 of the typed password, the same form LoginScreens.account
        // uses.
        assertEquals(MD5.getStringMD5("factory88"), user.get("password").getAsString());
        assertEquals(2, AppContext.getInstance().getSession().getUserType());
    }

    @Test
    public void registersAPurchaser() {
        // The purchaser's form has no avatar step. First and last name go to the server as one
        // userName joined by #, as asserted below.
        RegisterForPurchaserActivity profile = profileScreen(R.id.retailer, RegisterForPurchaserActivity.class);
        type(profile, R.id.ET_firstName, "John");
        type(profile, R.id.ET_lastName, "Smith");
        click(profile, R.id.RB_man);
        pickTags(profile, R.id.nationalityRL, 1);
        type(profile, R.id.ET_email, "john@smith.us");
        type(profile, R.id.ET_careerTitle, "Buyer");
        pickTags(profile, R.id.goplaceRL, 0);
        pickTags(profile, R.id.uselanguageRL, 1);
        pickTags(profile, R.id.purchaserangeRL, 4);
        click(profile, R.id.btn_next);

        String mobile = newMobile();
        RegisterActivity register = registerAccount(profile, mobile, "buyer2024");
        waitForStart(register, MainActivity.class);

        JsonObject user = serverUser(mobile);
        assertEquals(3, user.get("userType").getAsInt());
        assertEquals("John#Smith", user.get("userName").getAsString());
        assertEquals("美国", user.get("country").getAsString());
        assertEquals("Buyer", user.get("careerTitle").getAsString());
        assertEquals(3, AppContext.getInstance().getSession().getUserType());
    }

    @Test
    public void aWrongCodeIsRefusedAndNoAccountIsMade() {
        // Built directly with userType 1 in its intent, skipping the profile form.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new android.content.Intent().putExtra("userType", 1)).setup().get();
        String mobile = newMobile();
        type(register, R.id.ET_phoneNum, mobile);
        click(register, R.id.TV_getidentifycode);
        String code = smsCode(mobile);
        // Types 000000, or 111111 if that happens to be the real code, so the typed code always
        // differs from the one sent.
        type(register, R.id.ET_filldientifycode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.ET_password, "pass1234");
        click(register, R.id.btn_reset_passwd);
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong-code toast, the backend must hold no user with this mobile.
        assertNull(serverUser(mobile));
    }

    /** An agent's register screen with the mobile, the code the server sent by SMS and a password typed in. */
    private static RegisterActivity typedIn(String mobile, boolean smsBeforeReply) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new android.content.Intent().putExtra("userType", 1)).setup().get();
        type(register, R.id.ET_phoneNum, mobile);
        click(register, R.id.TV_getidentifycode);
        type(register, R.id.ET_filldientifycode, smsBeforeReply ? smsCodeBeforeTheReply(mobile) : smsCode(mobile));
        type(register, R.id.ET_password, "pass1234");
        return register;
    }

    /** The server checks the typed code: the SMS may reach the user before the app has the server's reply. */
    @Test
    public void theCodeFromTheSmsRegistersBeforeTheAppHasTheReply() {
        String mobile = newMobile();
        // Submits with a code read before the app handled the reply to its code request.
        // Registration must still go through, because the backend checks the typed code.
        RegisterActivity register = typedIn(mobile, true);
        click(register, R.id.btn_reset_passwd);
        waitForStart(register, MainActivity.class);
        assertNotNull(serverUser(mobile));
    }

    @Test
    public void theTypedCodeStillRegistersAfterTheCountdownEnds() {
        String mobile = newMobile();
        RegisterActivity register = typedIn(mobile, false);
        // Advances the main looper's clock by 61 seconds so the code countdown runs out. The
        // button then shows the resend label, and the code typed earlier must still be accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重发验证码", shown(register, R.id.TV_getidentifycode));
        click(register, R.id.btn_reset_passwd);
        waitForStart(register, MainActivity.class);
        assertNotNull(serverUser(mobile));
    }

    @Test
    public void registerStartedWithNoUserTypeEndsItsProgress() {
        MainActivity entry = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RegisterActivity.start puts no userType extra in the intent, and the code is typed
        // without asking the backend for one.
        RegisterActivity.start(entry);
        RegisterActivity register = next(entry, RegisterActivity.class);
        type(register, R.id.ET_phoneNum, newMobile());
        type(register, R.id.ET_filldientifycode, "123456");
        type(register, R.id.ET_password, "pass1234");
        click(register, R.id.btn_reset_passwd);
        // The progress dialog shown for the submit must be closed again, and the toast must ask
        // for an account type, instead of leaving the screen waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("选择账号类型", ShadowToast.getTextOfLatestToast());
    }

    /** A touch on the form while no field has focus; the editor's and the picker's short starts. */
    @Test
    public void anUnfocusedTouchAndTheShortStartsKeepTheScreensOpen() {
        RegisterForPurchaserActivity profile = profileScreen(R.id.retailer, RegisterForPurchaserActivity.class);
        // The purchaser form opens with no focused view.
        assertNull(profile.getCurrentFocus());
        // An ACTION_DOWN at (5, 5) on the scroll view while nothing has focus must be handled
        // without finishing the form.
        profile.findViewById(R.id.scrollView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(profile.isFinishing());

        // The editor's and the tag picker's static start methods are called directly with a
        // request number. Each must open a working screen from the intent it starts for a result.
        EditIntroduceActivity.start(profile, 21);
        EditIntroduceActivity editor = Robolectric.buildActivity(EditIntroduceActivity.class,
                LoginScreens.startedForResult(profile).intent).setup().get();
        type(editor, R.id.ET_introduce_editer, "你好");
        assertEquals("你好", shown(editor, R.id.ET_introduce_editer));
        TagLayoutActivity.start(profile, 16);
        TagLayoutActivity picker = Robolectric.buildActivity(TagLayoutActivity.class,
                LoginScreens.startedForResult(profile).intent).setup().get();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theProfileScreensAskForWhatIsMissing() {
        RegisterForAgentActivity agent = profileScreen(R.id.agient, RegisterForAgentActivity.class);
        // Clicking next with every field empty makes the form ask for the name first.
        click(agent, R.id.btn_next);
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        type(agent, R.id.ET_name, "王小明");
        click(agent, R.id.RB_woman);
        pickTags(agent, R.id.nationalityRL, 0);
        // An address with nothing after @ is refused with the format message, and no registration
        // screen is started.
        type(agent, R.id.ET_email, "wang@");
        click(agent, R.id.btn_next);
        assertEquals("请填写正确格式的电子邮件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(agent).peekNextStartedActivity());

        // A factory form built directly, with a name and title but no company name, stops at the
        // company-name prompt.
        RegisterForFactoryActivity factory = Robolectric.buildActivity(RegisterForFactoryActivity.class).setup().get();
        type(factory, R.id.ET_name, "李工");
        type(factory, R.id.ET_careerTitle, "厂长");
        click(factory, R.id.btn_next);
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(factory).peekNextStartedActivity() == null);
    }
}
