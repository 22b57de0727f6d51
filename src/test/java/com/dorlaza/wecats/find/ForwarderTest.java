/*
 * Drives the forwarder screens of the find tab through Robolectric: each test signs a user in with
 * FindSupport, opens the find tab, taps into ForwarderListActivity and follows each started intent
 * into the detail, chat or application screen. Results are read from list row counts, view texts,
 * the latest toast or dialog, and the focus sets kept by TestSupport.backend(). Replies arrive
 * after the taps, so most checks poll with waitUntil instead of asserting at once. The application
 * tests fill the form with fill, then answer the image pickers through FindSupport until the
 * activity's two upload fields are set.
 */
package com.dorlaza.wecats.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.find.activity.ApplyForwarderActivity;
import com.dorlaza.wecats.find.activity.ForwarderDetailActivity;
import com.dorlaza.wecats.find.activity.ForwarderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.dorlaza.wecats.TestSupport.waitUntil;
import static com.dorlaza.wecats.find.FindSupport.list;
import static com.dorlaza.wecats.find.FindSupport.next;
import static com.dorlaza.wecats.find.FindSupport.row;
import static com.dorlaza.wecats.find.FindSupport.rows;
import static com.dorlaza.wecats.find.FindSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForwarderTest {

    /**
     * Walks one path: four forwarders unfiltered, two after choosing 广州, the first one's detail, a
     * focus and unfocus round trip, then the chat it opens.
     */
    @Test
    public void listByCityThenDetailFocusUnfocusAndChat() {
        JsonObject user = FindSupport.signIn(1, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_forwarder).performClick();
        ForwarderListActivity screen = next(tab, ForwarderListActivity.class);
        ListView forwarders = list(screen);
        // Four rows is the unfiltered load; the city pick below must cut it to two, so this count
        // also separates the first load from the filtered one.
        waitUntil(() -> rows(forwarders) == 4);

        screen.findViewById(R.id.TV_citySelect).performClick();
        // pick turns the options1 wheel and confirms; the list then reloads, which is why the next
        // line waits for two rows rather than asserting.
        FindSupport.pick(screen, R.id.options1, "广州");
        waitUntil(() -> rows(forwarders) == 2);
        assertEquals("广州", text(screen, R.id.TV_citySelect));
        assertEquals("广州", text(row(forwarders, 1), R.id.TV_companyCity));

        // Clicking row 0 starts ForwarderDetailActivity; next pops that started intent, so no
        // other start may come between the click and this call.
        row(forwarders, 0).performClick();
        ForwarderDetailActivity detail = next(screen, ForwarderDetailActivity.class);
        // An empty company name means the detail's reply has not been shown yet, so the text
        // checks wait for it.
        waitUntil(() -> !text(detail, R.id.TV_companyName).isEmpty());
        assertEquals("广州远航国际货运代理有限公司", text(detail, R.id.TV_companyName));
        assertEquals("020-83561234", text(detail, R.id.TV_phoneNum));
        Button focus = (Button) detail.findViewById(R.id.btn_focus);
        assertEquals("关注", focus.getText().toString());

        // The first click adds the forwarder to the user's focus set and flips the button to 取消关注;
        // the wait on the toast lets the reply land before the text is checked.
        focus.performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消关注", focus.getText().toString());
        // focuses is keyed by the signed-in user's id; the detail opened from row 0 must be f1
        // both here and in the chat account fwd_f1 below.
        assertTrue(TestSupport.backend().focuses.get(user.get("id").getAsString()).contains("f1"));
        focus.performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.backend().focuses.get(user.get("id").getAsString()).contains("f1"));

        // Chat starts P2PMessageActivity with the forwarder's account in the account extra.
        detail.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("fwd_f1", chat.getStringExtra("account"));
    }

    /**
     * The detail is built here with create, start and resume and without setup, so the chat tap
     * comes before the detail's reply is handled.
     */
    @Test
    public void chatTappedBeforeTheDetailHasLoadedWaitsForIt() {
        ForwarderListActivity screen = agentsForwarderList();
        ListView forwarders = list(screen);
        waitUntil(() -> rows(forwarders) == 4);
        row(forwarders, 0).performClick();
        // the user taps chat before the detail's reply is handled (the main looper has not run)
        ForwarderDetailActivity detail = Robolectric.buildActivity(ForwarderDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).create().start().resume().get();
        // This first tap comes while the detail fields are still empty.
        detail.findViewById(R.id.btn_chat).performClick();
        // Waiting for the company name lets the held reply be applied before the second tap.
        waitUntil(() -> !text(detail, R.id.TV_companyName).isEmpty());
        detail.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // Only one activity may have started over both taps; a chat started by the early tap would
        // leave a second intent here.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void agentAppliesWithImagesAndIsThenUnderReview() throws Exception {
        ForwarderListActivity screen = agentsForwarderList();

        screen.findViewById(R.id.title_help).performClick();
        // waitForDialog accepts only a dialog newer than the one shown before the tap.
        Dialog offer = waitForDialog();
        assertEquals(screen.getString(R.string.no_apply_tip), ((TextView) offer.findViewById(R.id.message)).getText().toString());
        // The negative button of this offer leads to ApplyForwarderActivity, which next checks.
        offer.findViewById(R.id.negativeButton).performClick();
        ApplyForwarderActivity apply = fill(next(screen, ApplyForwarderActivity.class));
        // Every field but the pictures is filled, so the submit is refused with the licence toast
        // and the form stays open.
        apply.findViewById(R.id.btn_submitte).performClick();
        assertEquals("请上传您的营业执照", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        apply.findViewById(R.id.IV_identityCard).performClick();
        // pickPicture pops the picker intent this click started and returns the result to the
        // form; the upload sets imgIDCardUrl later, so the test waits for it before opening the
        // second picker.
        FindSupport.pickPicture(apply);
        waitUntil(() -> !ReflectionHelpers.<String>getField(apply, "imgIDCardUrl").isEmpty());
        apply.findViewById(R.id.IV_businessLicence).performClick();
        FindSupport.pickPicture(apply);
        waitUntil(() -> !ReflectionHelpers.<String>getField(apply, "imgBusinessCardUrl").isEmpty());
        apply.findViewById(R.id.btn_submitte).performClick();
        // A submit with both uploads set finishes the form with the review toast.
        waitUntil(apply::isFinishing);
        assertEquals("提交成功,等待审核", ShadowToast.getTextOfLatestToast());

        // Tapping help again after the submit shows applying_tip, so the backend has recorded the
        // application.
        screen.findViewById(R.id.title_help).performClick();
        Dialog status = waitForDialog();
        assertEquals(screen.getString(R.string.applying_tip), ((TextView) status.findViewById(R.id.message)).getText().toString());
    }

    /**
     * Both pickers are opened before either answer is handed back, so each result must find its
     * own slot by its request code.
     */
    @Test
    public void eachPictureKeepsItsSlotWhenTheSecondIsPickedBeforeTheFirstUploadIsAnswered() throws Exception {
        ForwarderListActivity screen = agentsForwarderList();
        screen.findViewById(R.id.title_help).performClick();
        waitForDialog().findViewById(R.id.negativeButton).performClick();
        ApplyForwarderActivity apply = fill(next(screen, ApplyForwarderActivity.class));
        apply.findViewById(R.id.IV_identityCard).performClick();
        // picturePicked takes this picker's intent and request code now, before the second click
        // starts another picker; the returned Runnable only hands the result over.
        Runnable idCard = FindSupport.picturePicked(apply);
        apply.findViewById(R.id.IV_businessLicence).performClick();
        Runnable licence = FindSupport.picturePicked(apply);
        // Answers are delivered in opening order once both pickers are open; each upload must end
        // up in its own field, checked below.
        idCard.run();
        licence.run();
        waitUntil(() -> !ReflectionHelpers.<String>getField(apply, "imgIDCardUrl").isEmpty()
                && !ReflectionHelpers.<String>getField(apply, "imgBusinessCardUrl").isEmpty());
        apply.findViewById(R.id.btn_submitte).performClick();
        waitUntil(apply::isFinishing);
        assertEquals("提交成功,等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWhoIsNotAnAgentIsToldSo() {
        // User type 3 is the one this test expects to be turned away with not_agent_apply_tip.
        FindSupport.signIn(3, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_forwarder).performClick();
        ForwarderListActivity screen = next(tab, ForwarderListActivity.class);
        screen.findViewById(R.id.title_help).performClick();
        Dialog told = waitForDialog();
        assertEquals(screen.getString(R.string.not_agent_apply_tip), ((TextView) told.findViewById(R.id.message)).getText().toString());
    }

    /** The forwarder list an agent opens from the find tab. */
    private static ForwarderListActivity agentsForwarderList() {
        FindSupport.signIn(1, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_forwarder).performClick();
        return next(tab, ForwarderListActivity.class);
    }

    /** Fills the application's fields, all but the pictures. */
    private static ApplyForwarderActivity fill(ApplyForwarderActivity apply) {
        type(apply, R.id.ET_companyName, "广州捷运国际货运代理有限公司");
        apply.findViewById(R.id.RL_companyAddress).performClick();
        // chooseTag answers the tag screen that the address click just started, so it must follow
        // that click directly.
        FindSupport.chooseTag(apply, "广州");
        type(apply, R.id.ET_DetailAddress, "广州市天河区体育西路1号");
        type(apply, R.id.ET_CompanyPhone, "020-38881234");
        type(apply, R.id.ET_CompanyEmail, "service@jieyun-gz.com");
        type(apply, R.id.ET_mainCareer, "中东海运拼箱");
        apply.findViewById(R.id.ll_myIntro).performClick();
        // writeIntroduction answers the editor the ll_myIntro click started, before any other
        // screen is opened.
        FindSupport.writeIntroduction(apply, "十年中东航线经验");
        type(apply, R.id.ET_CompanyRegisteNum, "440101000123456");
        type(apply, R.id.ET_corporationNum, "440101198001011234");
        return apply;
    }

    /**
     * Sets the text directly, with no focus or key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Remembers the latest dialog before polling so a dialog left by an earlier step is not taken
     * as the new one; the null check covers the first dialog of a test.
     */
    private static Dialog waitForDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }
}
