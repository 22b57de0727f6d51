/*
 * Drives OptionsPickerView and TimePickerView inside a Robolectric activity the way a user would,
 * using real touch drags on a wheel and clicks on the submit and cancel buttons, and records what
 * the select listeners report. Each picker attaches its views to the activity's content frame once
 * show() runs, so the buttons and wheels are found there by id. The settle helper then lets the
 * main looper run, so that dismissal and wheel scrolling take effect before the next check.
 */
package com.dorlaza.wecats.common;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.pickerview.OptionsPickerView;
import com.dorlaza.wecats.common.pickerview.TimePickerView;
import com.dorlaza.wecats.common.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filters of the find screens rest on what the pickers report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {

    /**
     * Set up fresh for each test, so no picker is carried over from an earlier one.
     */
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pickers attach here when shown, so every findViewById for a wheel or button searches
        // this frame.
        content = activity.findViewById(android.R.id.content);
    }

    @Test
    public void confirmReportsTheOptionTheWheelWasDraggedTo() {
        ArrayList<String> cities = new ArrayList<>(Arrays.asList("全部地区", "北京", "上海", "广州"));
        OptionsPickerView<String> picker = new OptionsPickerView<>(activity);
        picker.setPicker(cities);
        picker.setCyclic(false);
        // The wheel starts on index 1, so the drag below counts from 北京.
        picker.setSelectOptions(1);
        // A one-element array lets the lambda write the result, since a captured local must be
        // effectively final; -1 marks that no report came.
        int[] picked = {-1};
        picker.setOnoptionsSelectListener((options1, option2, options3) -> picked[0] = options1);
        picker.show();
        settle();

        WheelView wheel = content.findViewById(R.id.options1);
        // A drag of 1.4 items from index 1 must settle on a whole item, and the assertion expects
        // index 2, 上海.
        drag(wheel, 1.4f);
        content.findViewById(R.id.btnSubmit).performClick();
        assertEquals("上海", cities.get(picked[0]));
        settle();
        // Submit closes the picker as well as reporting, but the close only takes effect after the
        // looper runs.
        assertFalse(picker.isShowing());
    }

    @Test
    public void cancelClosesWithoutReporting() {
        OptionsPickerView<String> picker = new OptionsPickerView<>(activity);
        picker.setPicker(new ArrayList<>(Arrays.asList("中文", "英语")));
        // Null rather than -1, so any report at all, even index 0, fails the assertion.
        Integer[] picked = {null};
        picker.setOnoptionsSelectListener((options1, option2, options3) -> picked[0] = options1);
        picker.show();
        content.findViewById(R.id.btnCancel).performClick();
        settle();
        assertNull(picked[0]);
        assertFalse(picker.isShowing());
    }

    @Test
    public void datePickerReportsTheDateSetAndKeepsTheDayInsideTheMonth() {
        TimePickerView picker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        // The year range must include 2031, or the date set below could not be shown.
        picker.setRange(2030, 2040);
        picker.setTime(date(2031, Calendar.JANUARY, 31));
        picker.setCyclic(false);
        Date[] picked = {null};
        picker.setOnTimeSelectListener(date -> picked[0] = date);
        picker.show();
        settle();
        assertTrue(picker.isShowing());

        content.findViewById(R.id.btnSubmit).performClick();
        // With nothing moved, submit reports exactly the date that was set, at midnight.
        assertEquals(date(2031, Calendar.JANUARY, 31), picked[0]);
        settle();

        picker.show();
        settle();
        // Moving the month wheel forward by one item turns January into February while the day
        // wheel still says 31.
        drag(content.findViewById(R.id.month), 1);
        content.findViewById(R.id.btnSubmit).performClick();
        // 2031 is not a leap year, so February ends on the 28th and the 31st is clamped to it
        // rather than rolling into March.
        assertEquals("31 January moved to February keeps to its last day", date(2031, Calendar.FEBRUARY, 28), picked[0]);
    }

    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so dates built here compare equal to the picker's
        // midnight dates; month is the 0-based Calendar constant.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /** Drags the wheel up by the given number of item heights. */
    private void drag(View wheel, float items) {
        // One item height is taken as a seventh of the wheel's height.
        float itemHeight = wheel.getHeight() / 7f;
        long t = 0;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // The finger moves upward from y = 300 by items × itemHeight; the UP event lands on the
        // same point, so the drag ends there.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300 - items * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300 - items * itemHeight, 0));
    }

    private void settle() {
        // Advances 500 ms of simulated main-looper time and runs whatever falls due, such as
        // animations and dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
