/*
 * Covers finding translators from the find tab: publishing needs through FindTranslateActivity,
 * filtering the list by city and language, and the form's refusals. fill taps the list's 发布, types
 * the contact and mobile, answers the tag screens for workplace and language, sets start and end
 * years on the time picker and types the description; publish also sends the form and waits for
 * 发布成功. Dates are compared with today through today, since the pickers move only the year wheel.
 */
package com.dorlaza.wecats.find;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.find.activity.FindTranslateActivity;
import com.dorlaza.wecats.find.activity.TranslateListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.dorlaza.wecats.TestSupport.waitUntil;
import static com.dorlaza.wecats.find.FindSupport.list;
import static com.dorlaza.wecats.find.FindSupport.next;
import static com.dorlaza.wecats.find.FindSupport.pick;
import static com.dorlaza.wecats.find.FindSupport.row;
import static com.dorlaza.wecats.find.FindSupport.rows;
import static com.dorlaza.wecats.find.FindSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void publishedNeedsShowInTheListByCityAndLanguage() {
        FindSupport.signIn(3, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_findtranslator).performClick();
        TranslateListActivity screen = next(tab, TranslateListActivity.class);
        ListView needs = list(screen);
        // Waits for either rows or the empty background, so the baseline is read only after the
        // first load.
        waitUntil(() -> rows(needs) > 0 || screen.findViewById(R.id.emptyBg).getVisibility() == View.VISIBLE);
        int before = rows(needs);

        publish(screen, "陈先生", "13812345678", "广州", "英语", "广交会陪同翻译三天");
        publish(screen, "周女士", "15912345678", "义乌", "俄语", "市场采购翻译");
        ((RefreshableListView) screen.findViewById(R.id.refresh_list)).refresh();
        waitUntil(() -> rows(needs) == before + 2);
        // Row 0 is the need published last.
        assertEquals("市场采购翻译", text(row(needs, 0), R.id.TV_description));

        screen.findViewById(R.id.TV_chooseCity).performClick();
        pick(screen, R.id.options1, "广州");
        // Waiting on row 0's city, not just a count, tells the filtered list from the earlier one.
        waitUntil(() -> rows(needs) >= 1 && "广州".equals(text(row(needs, 0), R.id.TV_city)));
        screen.findViewById(R.id.TV_chooseLanguage).performClick();
        pick(screen, R.id.options1, "俄语");
        // Combined with 广州, the Russian filter is expected to leave no row, since the Russian need
        // was published for 义乌.
        waitUntil(() -> rows(needs) == 0);
        screen.findViewById(R.id.TV_chooseLanguage).performClick();
        pick(screen, R.id.options1, "英语");
        waitUntil(() -> rows(needs) >= 1);
        for (int i = 0; i < rows(needs); i++) {
            assertEquals("英语", text(row(needs, i), R.id.TV_languageshow));
            assertEquals("广州", text(row(needs, i), R.id.TV_city));
        }
        assertEquals("陈先生", text(row(needs, 0), R.id.TV_contactName));
        // Start is today because fill turns only the year wheel, and the start year is the current
        // year.
        assertEquals(today(), text(row(needs, 0), R.id.TV_starttimeshow));
    }

    @Test
    public void emptyFieldOrWrongMobileIsRefused() {
        FindSupport.signIn(1, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_findtranslator).performClick();
        TranslateListActivity screen = next(tab, TranslateListActivity.class);
        screen.findViewById(R.id.title_help).performClick();
        FindTranslateActivity form = next(screen, FindTranslateActivity.class);

        type(form, R.id.ET_phoneNum, "13812345678");
        form.findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.ET_contact, "陈先生");
        // A mobile beginning 128 is refused while one beginning 138 passes.
        type(form, R.id.ET_phoneNum, "12812345678");
        form.findViewById(R.id.btn_publish).performClick();
        assertEquals(form.getString(R.string.phonenumtip), ShadowToast.getTextOfLatestToast());

        type(form, R.id.ET_phoneNum, "13812345678");
        form.findViewById(R.id.btn_publish).performClick();
        // With name and mobile now accepted, the missing workplace is the next refusal.
        assertEquals("请选择工作地点", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aNeedTheServerRefusesStaysOnTheFormToBeCorrected() {
        FindSupport.signIn(1, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_findtranslator).performClick();
        TranslateListActivity screen = next(tab, TranslateListActivity.class);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // the end is a year before the start
        FindTranslateActivity form = fill(screen, "陈先生", "13812345678", "广州", "英语", "广交会陪同翻译三天", year + 1, year);
        form.findViewById(R.id.btn_publish).performClick();
        // The refusal comes back after the tap, hence the wait; the typed description must still
        // be on the form.
        waitUntil(() -> "结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals("广交会陪同翻译三天", text(form, R.id.ET_description));

        form.findViewById(R.id.RL_endtime).performClick();
        // Moving the end to two years ahead puts it after the start, so the same form is now
        // published.
        pick(form, R.id.year, String.valueOf(year + 2));
        form.findViewById(R.id.btn_publish).performClick();
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
    }

    /** Fills the publish form opened from the list's 发布 and sends it; the dates come from the time picker. */
    private static void publish(TranslateListActivity list, String contact, String mobile, String city,
                                String language, String content) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Start this year and end next year, so the start shows today.
        FindTranslateActivity form = fill(list, contact, mobile, city, language, content, year, year + 1);
        assertEquals(today(), text(form, R.id.TV_starttimeshow));
        // The end shows today's month and day in the next year; only its first four characters,
        // the year, are checked.
        assertEquals(String.valueOf(year + 1), text(form, R.id.TV_endtimeshow).substring(0, 4));
        form.findViewById(R.id.btn_publish).performClick();
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both publishes toast the same 发布成功, so clearing the toasts keeps the next wait from
        // passing on this one.
        ShadowToast.reset();
    }

    /** The publish form opened from the list's 发布, filled in; the dates (today's, in these years) come from the time picker. */
    private static FindTranslateActivity fill(TranslateListActivity list, String contact, String mobile, String city,
                                              String language, String content, int startYear, int endYear) {
        list.findViewById(R.id.title_help).performClick();
        // next checks that the list's help button opened the form and builds it from that intent.
        FindTranslateActivity form = next(list, FindTranslateActivity.class);
        type(form, R.id.ET_contact, contact);
        type(form, R.id.ET_phoneNum, mobile);
        form.findViewById(R.id.RL_workplace).performClick();
        // Each chooseTag answers the tag screen that the click just before it started.
        FindSupport.chooseTag(form, city);
        form.findViewById(R.id.RL_language).performClick();
        FindSupport.chooseTag(form, language);
        form.findViewById(R.id.RL_starttime).performClick();
        // pick turns the time picker's year wheel to the given year and confirms.
        pick(form, R.id.year, String.valueOf(startYear));
        form.findViewById(R.id.RL_endtime).performClick();
        pick(form, R.id.year, String.valueOf(endYear));
        type(form, R.id.ET_description, content);
        return form;
    }

    private static String today() {
        // The same yyyy-MM-dd form the start time is shown in.
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    /**
     * Sets the field's text directly, without focus or key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
