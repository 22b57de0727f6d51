/*
 * Exercises three custom widgets in a Robolectric activity: CustomAlertDialog's buttons,
 * TagCloudLayout's children following its adapter, and GalleryViewPager with UrlPagerAdapter
 * showing local images and passing taps on. The gallery test writes real PNG files into a
 * temporary folder. It uses a settle helper that mixes simulated looper time with real sleeps,
 * unlike the single looper advance the other tests need.
 */
package com.dorlaza.wecats.common;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.common.widget.TagCloudLayout;
import com.dorlaza.wecats.common.widget.touchview.GalleryViewPager;
import com.dorlaza.wecats.common.widget.touchview.UrlPagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * Creates a fresh folder for each test and deletes it afterwards, which holds the gallery's
     * image files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertDialogButtonRunsItsListenerAndCloses() {
        // BUTTON_NEGATIVE is -2, not 0, so this starting value proves the listener ran.
        int[] which = {0};
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity);
        builder.setTitle(R.string.back_hint);
        builder.setMessage(R.string.network_error_hint);
        builder.setPositiveButton("取    消", (dialog, w) -> dialog.dismiss());
        builder.setNegativeButton("确    定", (dialog, w) -> which[0] = w);
        CustomAlertDialog dialog = builder.create();
        dialog.show();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The message view shows the text of the network_error_hint resource passed to setMessage.
        assertEquals("网络连接失败，请检查你的网络设置", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
        // The negative listener does not dismiss the dialog, so the button closes it by itself.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tagCloudFollowsItsAdapterAndReportsTheTappedTag() {
        List<String> tags = new ArrayList<>(Arrays.asList("北京", "上海"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, tags);
        TagCloudLayout cloud = new TagCloudLayout(activity);
        activity.setContentView(cloud);
        cloud.setAdapter(adapter);
        int[] tapped = {-1};
        cloud.setItemClickListener(position -> tapped[0] = position);
        // setAdapter makes one child view per adapter item.
        assertEquals(2, cloud.getChildCount());

        tags.add("广州");
        adapter.notifyDataSetChanged();
        // notifyDataSetChanged rebuilds the children from the adapter, so the added tag gives a
        // third child.
        assertEquals(3, cloud.getChildCount());
        cloud.getChildAt(2).performClick();
        // The click listener receives the tapped child's index as its position.
        assertEquals(2, tapped[0]);
    }

    @Test
    public void galleryKnowsThePageShownAndATapReachesTheListener() throws Exception {
        GalleryViewPager pager = new GalleryViewPager(activity);
        // Gives the pager a fixed 480 × 800 size, so it is laid out and the tap at (200, 300)
        // falls inside it.
        activity.setContentView(pager, new ViewGroup.LayoutParams(480, 800));
        List<String> urls = Arrays.asList(image(Color.RED), image(Color.BLUE));
        UrlPagerAdapter adapter = new UrlPagerAdapter(activity, urls);
        pager.setAdapter(adapter);
        int[] taps = {0};
        // The listener goes on the adapter, not the pager, and the tap below must reach it through
        // the page view.
        adapter.setOnClickListener(v -> taps[0]++);
        pager.setCurrentItem(1);
        settle();

        // The page's download button keeps its URL as tag.
        ViewGroup page = (ViewGroup) pager.mCurrentView.getParent();
        // Page 1 carries the second URL, which shows the page in view is the one setCurrentItem
        // chose.
        assertEquals(urls.get(1), page.getChildAt(1).getTag());
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        // DOWN and UP at the same point 50 ms apart with no move form a single tap, so the count
        // must be exactly 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(1, taps[0]);
    }

    /**
     * Writes a 40 × 30 PNG filled with one colour and returns its path; the colour's int value
     * names the file, so the two colours give two distinct files.
     */
    private String image(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void settle() throws InterruptedException {
        // Twenty rounds alternate 50 ms of simulated looper time with 20 ms of real sleep. Work on
        // other threads gets real time to finish and post back, and the looper then runs what was
        // posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
