/*
 * Checks the circle tab's post list against posts published through the backend's HTTP path. The
 * list pages ten posts at a time, newest first, and loads the next page when its last row is
 * selected. Pull-to-refresh goes back to a single page. A tap on a row starts the post detail, and
 * a tap on an image cell starts the full-screen viewer. Before each test, setUp empties the
 * backend's posts, creates Ann and Bob, and signs Bob in, so the list shows only what the test
 * publishes. CircleTestSupport supplies the list lookup, the loaded contents and the on-screen
 * rows.
 */
package com.dorlaza.wecats.circle;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.circle.activity.PostDetailActivity;
import com.dorlaza.wecats.circle.activity.PostImagesViewActivity;
import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import backend.Backend;

import static com.dorlaza.wecats.circle.CircleTestSupport.contents;
import static com.dorlaza.wecats.circle.CircleTestSupport.rows;
import static com.dorlaza.wecats.circle.CircleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab: the posts newest first, pull to refresh, more pages at the end, a tap opens the post or its images. */
@RunWith(RobolectricTestRunner.class)
public class CircleListTest {

    private JsonObject ann;
    private JsonObject bob;

    @Before
    public void setUp() {
        // Clears posts left in the backend so that the counts below see only this test's posts.
        TestSupport.backend().posts.clear();
        ann = CircleTestSupport.user("Ann", 1);
        bob = CircleTestSupport.user("Bob", 3);
        // Bob is the viewer, so Ann's posts show as someone else's; that is why the chat button on
        // her row is visible below.
        TestSupport.signIn(bob);
    }

    @Test
    public void circleTabPagesNewestFirstRefreshesAndOpensThePost() throws Exception {
        // Twelve posts alternate between authors (even numbers by Ann, odd by Bob). They are
        // published oldest first, so "帖子 12" is the newest.
        for (int i = 1; i <= 12; i++) {
            CircleTestSupport.publish(i % 2 == 0 ? ann : bob, "帖子 " + i);
        }
        MainActivity main = CircleTestSupport.startMain().get();
        RefreshableListView list = CircleTestSupport.circleList(main);
        // The first page holds ten posts: numbers 12 down to 3.
        TestSupport.waitUntil(() -> contents(list).size() == 10);
        assertEquals("帖子 12", contents(list).get(0));
        assertEquals("帖子 3", contents(list).get(9));

        ListView listView = list.getOriList();
        // getCount includes the footer, so this selects the last position before the footer.
        // Reaching it makes the list load the next page, which adds posts 2 and 1.
        listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - 1);
        TestSupport.waitUntil(() -> contents(list).size() == 12);
        assertEquals(Arrays.asList("帖子 2", "帖子 1"), contents(list).subList(10, 12));

        CircleTestSupport.publish(ann, "新帖 13");
        listView.setSelection(0);
        // A refresh reloads from the first page, so the list drops back to ten posts with the new
        // one on top instead of growing to 13.
        list.refresh();
        TestSupport.waitUntil(() -> contents(list).get(0).equals("新帖 13"));
        assertEquals(10, contents(list).size());

        View top = rows(list).get(0);
        assertEquals("新帖 13", text(top, R.id.TV_content));
        assertEquals("Ann", text(top, R.id.user_nickname));
        // Ann's post, seen by Bob, shows the chat button.
        assertEquals(View.VISIBLE, top.findViewById(R.id.btn_chat).getVisibility());
        top.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row hands its whole PostItem to the detail as the Serializable extra
        // "postItem".
        assertEquals("新帖 13", ((PostItem) detail.getSerializableExtra("postItem")).getPostInfo().getContent());
    }

    @Test
    public void theImagesLoadInTheirCellsAndATappedOneOpensFullScreenAtIt() throws Exception {
        // Reads a real PNG from the app's resources so the image loader has something it can
        // decode; the path is relative to the working directory the tests run in.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_man.png"));
        Backend backend = TestSupport.backend();
        // Three saved files give one post with three image URLs.
        CircleTestSupport.publish(ann, "三张图", backend.saveFile(png, "a.png"), backend.saveFile(png, "b.png"), backend.saveFile(png, "c.png"));
        MainActivity main = CircleTestSupport.startMain().get();
        RefreshableListView list = CircleTestSupport.circleList(main);
        TestSupport.waitUntil(() -> contents(list).size() == 1);

        TableLayout table = (TableLayout) rows(list).get(0).findViewById(R.id.image_list);
        assertEquals(View.VISIBLE, table.getVisibility());
        TableRow firstRow = (TableRow) table.getChildAt(0);
        View second = ((ViewGroup) firstRow.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, second.getVisibility());
        // The three images fill the first table row's three cells, and the first cell of the
        // second row stays hidden.
        assertEquals(View.GONE, ((ViewGroup) ((TableRow) table.getChildAt(1)).getChildAt(0)).getChildAt(0).getVisibility());
        // each cell asks for a thumbnail ("<url>@<n>h_<n>w_2e") and shows the picture in place of the placeholder
        for (int i = 0; i < 3; i++) {
            ImageView cell = (ImageView) ((ViewGroup) firstRow.getChildAt(i)).getChildAt(0);
            // Each cell starts with the default_avatar placeholder; the loop waits until a loaded
            // drawable replaces it in every cell.
            TestSupport.waitUntil(() -> shadowOf(cell.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar);
        }
        second.performClick();

        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PostImagesViewActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping the second cell passes index 1 as pic_index, and the viewer opens on that page
        // of a pager holding all three images.
        assertEquals(1, viewer.getIntExtra("pic_index", -1));
        PostImagesViewActivity activity = Robolectric.buildActivity(PostImagesViewActivity.class, viewer).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }
}
