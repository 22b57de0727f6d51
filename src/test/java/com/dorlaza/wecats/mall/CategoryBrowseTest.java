/*
 * Exercises MainActivity's category tab against the test backend. A top-level list on the left
 * drives a ViewPager; each page holds a list of sub-category rows, and each row holds a grid of
 * third-level categories. The first test goes from the hot picks page to a chosen top category and
 * then into a goods list. The second removes the signed-in user from the backend and counts
 * failure toasts over two seconds. Pages are found through the FragmentManager by the tag that
 * FragmentPagerAdapter gives them.
 */
package com.dorlaza.wecats.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.mall.activity.ProductListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {

    @Test
    public void categoryTabShowsHotPicksThenAPickedCategorysSubAndThirdLevelCategories() {
        TestSupport.signIn(TestSupport.user(3, "采购商"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.category_page).performClick();

        // The list exists only once the category page is attached; the four rows are the hot picks
        // entry followed by three top categories, as asserted next.
        TestSupport.waitUntil(() -> main.findViewById(R.id.pruducts_category_lv) != null
                && ((ListView) main.findViewById(R.id.pruducts_category_lv)).getChildCount() == 4);
        final ListView tops = (ListView) main.findViewById(R.id.pruducts_category_lv);
        assertEquals("热门推荐 服装 鞋靴 家居", texts(tops, R.id.tv_category_name));

        // the hot picks page: the recommended third-level categories in one group
        final ViewPager pager = (ViewPager) main.findViewById(R.id.VP_MinCategory);
        TestSupport.waitUntil(() -> row(main, pager, 0) != null);
        assertEquals("热门推荐", ((TextView) row(main, pager, 0).findViewById(R.id.TV_subCategoryTitle)).getText());
        assertEquals("衬衫 连衣裙 跑步鞋", texts((GridView) row(main, pager, 0).findViewById(R.id.GV_cateDetail), R.id.item_tv_productName));

        // pick 鞋靴: its sub category and third-level categories, with pictures
        tops.performItemClick(tops.getChildAt(2), 2, 2);
        assertEquals(2, pager.getCurrentItem());
        final int red = main.getResources().getColor(R.color.title_bar_red);
        // The highlight may be applied on a later frame, so it is polled; row 0, which was
        // selected before, must be back to black.
        TestSupport.waitUntil(() -> ((TextView) tops.getChildAt(2).findViewById(R.id.tv_category_name)).getCurrentTextColor() == red);
        assertEquals(Color.BLACK, ((TextView) tops.getChildAt(0).findViewById(R.id.tv_category_name)).getCurrentTextColor());
        TestSupport.waitUntil(() -> row(main, pager, 2) != null);
        assertEquals("运动鞋", ((TextView) row(main, pager, 2).findViewById(R.id.TV_subCategoryTitle)).getText());
        final GridView thirds = (GridView) row(main, pager, 2).findViewById(R.id.GV_cateDetail);
        assertEquals("跑步鞋 篮球鞋", texts(thirds, R.id.item_tv_productName));
        // Pictures load asynchronously; only the second cell's drawable is waited for.
        TestSupport.waitUntil(() -> ((ImageView) thirds.getChildAt(1).findViewById(R.id.item_iv_productpicture)).getDrawable() != null);

        // a third-level category opens its goods list
        thirds.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        // The first third-level cell's code travels as the minCateCode extra; ProductListTest
        // opens the same category with this code.
        assertEquals("c020101", next.getStringExtra("minCateCode"));
    }

    @Test
    public void hotPicksThatTheServerRefusesAreAskedForOnceMoreThenLeft() throws Exception {
        JsonObject user = TestSupport.user(3, "采购商");
        TestSupport.signIn(user);
        // The test expects requests made for a user no longer in backend.users to be refused, and
        // those refusals produce the toasts counted below.
        TestSupport.backend().users.remove(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.category_page).performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() >= 2);
        // the top list's failure, the hot picks' and the one more ask's; then nothing more comes
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message includes the actual count, so a failed bound shows how many toasts appeared.
        assertTrue("failures shown: " + ShadowToast.shownToastCount(), ShadowToast.shownToastCount() <= 3);
    }

    /** The first row of the list on the pager's page at {@code position}, once it shows. */
    private static View row(MainActivity main, ViewPager pager, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; a page not
        // yet created, or created without a view, yields null, and waitUntil keeps polling on
        // null.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        if (page == null || page.getView() == null) {
            return null;
        }
        ListView list = (ListView) page.getView().findViewById(R.id.original_list);
        // An empty list also yields null, so callers can poll until the first row has been laid
        // out.
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    private static String texts(ViewGroup list, int textId) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins the texts with single spaces and no leading space, so rows A, B and C give "A
            // B C". Every row must contain a TextView with textId, or a NullPointerException is
            // thrown.
            out.append(i == 0 ? "" : " ").append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
        }
        assertNotNull(out);
        return out.toString();
    }
}
