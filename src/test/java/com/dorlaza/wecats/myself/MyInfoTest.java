/*
 * Drives MyInfoActivity for the accounts registered here with types 2, 3 and 1 (the factory, buyer
 * and agent variables), reaching it as a user does: sign in, open the Myself tab, tap the avatar.
 * The title button is tapped once before editing and again to save. In between, fields change on
 * screen directly, through EditMyInfoActivity, or from picker results injected with receiveResult.
 * After the save toast, the backend's user JsonObject is checked field by field. The agent test
 * then reopens the screen without signing in again, so the values must come back from the server.
 */
package com.dorlaza.wecats.myself;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.CountryItem;
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.EditMyInfoActivity;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My info, opened from the Myself tab's avatar: each account type from the server, and an edit saved to it. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    @Test
    public void eachTypeShowsItsOwnInfoFromTheServer() {
        JsonObject factory = MyselfUsers.register(2, "周厂长");
        // Extra properties are set on the backend record after registering and before signing in,
        // so the screen can only show them by reading them from the server.
        factory.addProperty("companyName", "义乌小商品制造厂");
        factory.addProperty("companyIntroduction", "专做节日饰品");
        MyInfoActivity info = openOwnInfo(factory);
        // The company name is waited for first; the other fields are asserted only after it shows.
        TestSupport.waitUntil(() -> "义乌小商品制造厂".equals(text(info, R.id.TV_companyName)));
        assertEquals("周厂长", text(info, R.id.TV_user_nickname));
        assertEquals("我的资料", text(info, R.id.title_name));
        // A factory's own info shows myinfo_product_list and hides myinfo_focus.
        assertEquals(View.VISIBLE, info.findViewById(R.id.myinfo_product_list).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.myinfo_focus).getVisibility());

        JsonObject buyer = MyselfUsers.register(3, "John#Smith");
        buyer.addProperty("careerTitle", "采购经理");
        buyer.addProperty("showMobileNum", "13900001111");
        MyInfoActivity buyerInfo = openOwnInfo(buyer);
        // The stored name keeps '#' between its two parts and is displayed with a tab in its
        // place, so "A#B" shows as "A\tB".
        TestSupport.waitUntil(() -> "John\tSmith".equals(text(buyerInfo, R.id.TV_user_nickname)));
        assertEquals("采购经理", text(buyerInfo, R.id.TV_careerTitle));
        assertEquals("13900001111", text(buyerInfo, R.id.TV_phoneNum));
        assertEquals(View.VISIBLE, buyerInfo.findViewById(R.id.myinfo_language).getVisibility());
    }

    @Test
    public void purchaserEditsNameCareerCompanyCountryProductsSavedToTheServer() {
        JsonObject buyer = MyselfUsers.register(3, "John#Smith");
        MyInfoActivity info = openOwnInfo(buyer);
        TestSupport.waitUntil(() -> "John\tSmith".equals(text(info, R.id.TV_user_nickname)));
        // The first tap switches the screen into edit mode; the agent test below checks that the
        // button label becomes 完成.
        info.findViewById(R.id.title_help).performClick();

        info.findViewById(R.id.edit1).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
        EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class, toEdit.intent).setup().get();
        // The edit screen splits the name at '#', putting the first part in the first name and the
        // rest in the last name; the one-word case is covered in its own test.
        assertEquals("John", ((EditText) edit.findViewById(R.id.ET_firstName)).getText().toString());
        assertEquals("Smith", ((EditText) edit.findViewById(R.id.ET_lastName)).getText().toString());
        ((EditText) edit.findViewById(R.id.ET_lastName)).setText("Brown");
        ((EditText) edit.findViewById(R.id.ET_careerTitle)).setText("采购总监");
        ((EditText) edit.findViewById(R.id.ET_companyName)).setText("Brown Trading Ltd");
        edit.findViewById(R.id.RL_country).performClick();
        ShadowActivity.IntentForResult country = shadowOf(edit).getNextStartedActivityForResult();
        // The country picker is answered with entry 2 of the login_countries seed, converted to a
        // CountryItem and put in an ArrayList extra under "country".
        shadowOf(edit).receiveResult(country.intent, Activity.RESULT_OK, new Intent().putExtra("country",
                new ArrayList<>(Arrays.asList(item("login_countries", 2, CountryItem.class)))));
        assertEquals("英国", text(edit, R.id.TV_country));
        edit.findViewById(R.id.title_help).performClick();
        assertTrue(edit.isFinishing());
        // Robolectric does not forward the finished edit screen's result, so its result Intent is
        // handed to info by hand with the original request.
        shadowOf(info).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The changed last name is joined back to the first name with the tab separator.
        assertEquals("John\tBrown", text(info, R.id.TV_user_nickname));

        info.findViewById(R.id.edit2).performClick();
        ShadowActivity.IntentForResult products = shadowOf(info).getNextStartedActivityForResult();
        // Two product types from the login_prodTypes seed are returned; each becomes one child
        // view of container_goods.
        shadowOf(info).receiveResult(products.intent, Activity.RESULT_OK, new Intent().putExtra("mainproduce",
                new ArrayList<>(Arrays.asList(item("login_prodTypes", 0, MainProductItem.class), item("login_prodTypes", 1, MainProductItem.class)))));
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.container_goods)).getChildCount());

        info.findViewById(R.id.title_help).performClick();
        // The toast marks the server's reply to the second title tap.
        TestSupport.waitUntil(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved name is joined again with '#', and the country is stored both as a code and as
        // a name, which must match seed entry 2.
        assertEquals("John#Brown", buyer.get("userName").getAsString());
        assertEquals("采购总监", buyer.get("careerTitle").getAsString());
        assertEquals("Brown Trading Ltd", buyer.get("userCompany").getAsString());
        assertEquals("GB", buyer.get("countryCode").getAsString());
        assertEquals("英国", buyer.get("country").getAsString());
        assertEquals(2, buyer.getAsJsonArray("favorProductList").size());
    }

    @Test
    public void agentEditsAvatarNameSexPhoneEmailCitiesLanguagesIntroAndReopenShowsThem() throws Exception {
        JsonObject agent = MyselfUsers.register(1, "李经纪");
        MyInfoActivity info = openOwnInfo(agent);
        TestSupport.waitUntil(() -> "李经纪".equals(text(info, R.id.TV_user_nickname)));

        info.findViewById(R.id.title_help).performClick();
        // In edit mode the title button reads 完成, and a second tap on it saves.
        assertEquals("完成", text(info, R.id.title_help));

        // name, sex, phone, email in the edit screen, with its checks before it saves
        info.findViewById(R.id.edit1).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
        EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class, toEdit.intent).setup().get();
        assertEquals("李经纪", ((EditText) edit.findViewById(R.id.ET_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.ET_name)).setText("李明");
        edit.findViewById(R.id.RB_woman).performClick();
        ((EditText) edit.findViewById(R.id.ET_phoneNum)).setText("1381234");
        edit.findViewById(R.id.title_help).performClick();
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.ET_phoneNum)).setText("12812345678");
        edit.findViewById(R.id.title_help).performClick();
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.ET_phoneNum)).setText("13812345678");
        ((EditText) edit.findViewById(R.id.ET_email)).setText("liming@");
        edit.findViewById(R.id.title_help).performClick();
        assertEquals("请填写正确格式的电子邮件", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.ET_email)).setText("liming@example.com");
        edit.findViewById(R.id.title_help).performClick();
        assertTrue(edit.isFinishing());
        // Only a fully valid form finishes the edit screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(info).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("李明", text(info, R.id.TV_user_nickname));

        // the avatar, picked and uploaded
        info.findViewById(R.id.user_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        File photo = File.createTempFile("avatar", ".png");
        Files.copy(Paths.get("src/main/res/drawable/icon_woman.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The avatar is confirmed by its own toast before the final save.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        TestSupport.waitUntil(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));

        // cities and languages from the tag picker, the introduction from its editor
        info.findViewById(R.id.edit5).performClick();
        ShadowActivity.IntentForResult cities = shadowOf(info).getNextStartedActivityForResult();
        // The city and language pickers are answered with CityItem and LanguageItem lists built
        // here, not taken from the seeds.
        shadowOf(info).receiveResult(cities.intent, Activity.RESULT_OK, new Intent().putExtra("workPlace",
                new ArrayList<>(Arrays.asList(new CityItem("2", "义乌"), new CityItem("5", "宁波")))));
        info.findViewById(R.id.edit3).performClick();
        ShadowActivity.IntentForResult languages = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(languages.intent, Activity.RESULT_OK, new Intent().putExtra("language",
                new ArrayList<>(Arrays.asList(new LanguageItem("en", "英语"), new LanguageItem("ru", "俄语")))));
        info.findViewById(R.id.edit4).performClick();
        ShadowActivity.IntentForResult intro = shadowOf(info).getNextStartedActivityForResult();
        // The introduction comes back as a plain String extra.
        shadowOf(info).receiveResult(intro.intent, Activity.RESULT_OK, new Intent().putExtra("myintroduce", "常驻义乌，做中东客户"));

        info.findViewById(R.id.title_help).performClick();
        TestSupport.waitUntil(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李明", agent.get("userName").getAsString());
        // The RB_woman choice is stored as sex 2.
        assertEquals(2, agent.get("sex").getAsInt());
        assertEquals("13812345678", agent.get("showMobileNum").getAsString());
        assertEquals("liming@example.com", agent.get("email").getAsString());
        // The avatar's URL is saved under the backend's files/ path in the avater field.
        assertTrue(agent.get("avater").getAsString().startsWith(TestSupport.backend().baseUrl() + "files/"));
        assertEquals("义乌", agent.getAsJsonArray("wkCities").get(0).getAsJsonObject().get("cityName").getAsString());
        assertEquals("俄语", agent.getAsJsonArray("languageList").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("常驻义乌，做中东客户", agent.get("introduction").getAsString());

        // null keeps the current session, so the reopened screen reads everything back from the
        // server, which shows that the edit was stored and not only displayed.
        MyInfoActivity reopened = openOwnInfo(null);
        assertEquals("李明", text(reopened, R.id.TV_user_nickname));
        assertEquals("13812345678", text(reopened, R.id.TV_phoneNum));
        assertEquals("liming@example.com", text(reopened, R.id.TV_email));
        assertEquals("常驻义乌，做中东客户", text(reopened, R.id.TV_myintroduce));
        // Two cities and two languages come back as two child views each.
        assertEquals(2, ((ViewGroup) reopened.findViewById(R.id.container_city)).getChildCount());
        assertEquals(2, ((ViewGroup) reopened.findViewById(R.id.container_language)).getChildCount());
    }

    @Test
    public void purchaserWithAOneWordNameOpensTheEditScreen() {
        JsonObject buyer = MyselfUsers.register(3, "Maria");
        MyInfoActivity info = openOwnInfo(buyer);
        TestSupport.waitUntil(() -> "Maria".equals(text(info, R.id.TV_user_nickname)));
        info.findViewById(R.id.title_help).performClick();
        info.findViewById(R.id.edit1).performClick();
        EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Maria", ((EditText) edit.findViewById(R.id.ET_firstName)).getText().toString());
        // A name without '#' goes entirely into the first name, and the last name is left empty
        // without an error.
        assertEquals("", ((EditText) edit.findViewById(R.id.ET_lastName)).getText().toString());
    }

    @Test
    public void anEditTheServerRejectsShowsItsMessage() {
        JsonObject agent = MyselfUsers.register(1, "赵经纪");
        MyInfoActivity info = openOwnInfo(agent);
        TestSupport.waitUntil(() -> "赵经纪".equals(text(info, R.id.TV_user_nickname)));
        info.findViewById(R.id.title_help).performClick();
        // signed in on another phone meanwhile: the server no longer takes this session's token
        agent.addProperty("token", "elsewhere");
        info.findViewById(R.id.title_help).performClick();
        TestSupport.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in as the user (or stays logged in for null) and opens my info from the Myself tab's avatar. */
    private static MyInfoActivity openOwnInfo(JsonObject user) {
        // With null, signIn is skipped and the current session is reused.
        if (user != null) {
            TestSupport.signIn(user);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_page).performClick();
        // userName has text only once the tab has loaded the profile, so the avatar is not tapped
        // too early.
        TestSupport.waitUntil(() -> main.findViewById(R.id.userName) != null
                && ((TextView) main.findViewById(R.id.userName)).getText().length() > 0);
        main.findViewById(R.id.avatar).performClick();
        return Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** An item of a catalogue list as the tag picker hands it back (the picker reads them from the server). */
    private static <T> T item(String seedKey, int index, Class<T> type) {
        // Catalogue entries are read from the backend's seed arrays and converted by Gson, so the
        // seed's field names must match the bean's fields.
        return new Gson().fromJson(TestSupport.backend().seedArray(seedKey).get(index), type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
