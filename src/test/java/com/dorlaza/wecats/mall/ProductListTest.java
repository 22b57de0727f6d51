/*
 * Checks paging in ProductListActivity, where the grid sits inside a ScrollView and a drag made
 * while scrolled to the bottom asks the backend for the next page. The first test grows the grid
 * from 6 to 8 goods and then gets an empty third page. The second wraps the backend's goods route
 * to record each requested page number, and checks that a drag with several move events still asks
 * for page 2 once. The original route is put back in a finally block, so it is restored even when
 * an assertion fails.
 */
package com.dorlaza.wecats.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.mall.activity.ProductListActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @Test
    public void thirdLevelCategoryListsItsGoodsAndTheNextPageWhenScrolledToTheBottom() {
        TestSupport.signIn(TestSupport.user(3, "采购商"));
        ProductListActivity list = openRunningShoes();

        final GridView grid = (GridView) list.findViewById(R.id.product_list_gridview);
        final ScrollView scroll = (ScrollView) list.findViewById(R.id.scrollView);
        TestSupport.waitUntil(() -> grid.getChildCount() == 6);
        assertEquals("产品列表", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
        assertEquals("轻便跑步鞋", text(grid, 0, R.id.product_introduce));
        // Prices show a yuan sign and two decimals.
        assertEquals("￥89.00", text(grid, 0, R.id.product_price));

        // the user drags at the bottom of the first page: the second page is added
        dragAtBottom(scroll, grid);
        TestSupport.waitUntil(() -> grid.getChildCount() == 8);
        assertEquals("夜跑反光跑鞋", text(grid, 7, R.id.product_introduce));
        assertEquals("￥149.00", text(grid, 7, R.id.product_price));

        // the third page is empty: the list stays as it is
        dragAtBottom(scroll, grid);
        // An empty page adds no cells, so the end of loading is detected by the loading row no
        // longer being visible; the adapter count must then still be 8.
        TestSupport.waitUntil(() -> list.findViewById(R.id.LL_loading).getVisibility() != android.view.View.VISIBLE);
        assertEquals(8, grid.getAdapter().getCount());
    }

    @Test
    public void severalMovesAtTheBottomAskForTheNextPageOnce() throws Exception {
        TestSupport.signIn(TestSupport.user(3, "采购商"));
        // The route handler may be called off the test thread, so the list is synchronized.
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // The current handler is kept so the wrapper can delegate to it and the finally block can
        // restore it.
        Backend.Handler goods = TestSupport.route("fmall/api/goods/list");
        TestSupport.backend().route("fmall/api/goods/list", request -> {
            asked.add(request.param("page"));
            return goods.handle(request);
        });
        try {
            ProductListActivity list = openRunningShoes();
            final GridView grid = (GridView) list.findViewById(R.id.product_list_gridview);
            TestSupport.waitUntil(() -> grid.getChildCount() == 6);
            dragAtBottom((ScrollView) list.findViewById(R.id.scrollView), grid, 4);
            TestSupport.waitUntil(() -> grid.getChildCount() == 8
                    && list.findViewById(R.id.LL_loading).getVisibility() != android.view.View.VISIBLE);
            // Page 1 comes from the first load and page 2 appears once; a second "2" would mean
            // that each move event started its own request.
            assertEquals(Arrays.asList("1", "2"), asked);
        } finally {
            TestSupport.backend().route("fmall/api/goods/list", goods);
        }
    }

    /** Opens the goods list of the third-level category 跑步鞋 as its cell does. */
    private static ProductListActivity openRunningShoes() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductListActivity.start(from, "c020101");
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
    }

    private static void dragAtBottom(ScrollView scroll, GridView grid) {
        dragAtBottom(scroll, grid, 2);
    }

    /** Scrolls to the bottom and drags up with this many move events. */
    private static void dragAtBottom(ScrollView scroll, GridView grid, int moves) {
        // The scroll offset is the grid's height minus the viewport's height, which is the bottom
        // when the grid fills the content. For example, a 1200 px grid in an 800 px view scrolls
        // to 400.
        scroll.scrollTo(0, grid.getHeight() - scroll.getHeight());
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= moves; i++) {
            // Each move comes 10 ms after the last one and 10 px higher. With 2 moves the finger
            // goes from y=300 to 200 and then 190, an upward drag.
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 210 - 10 * i, 0));
        }
        // ACTION_UP comes 10 ms after the last move, at the same y, and ends the gesture.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * moves + 10, MotionEvent.ACTION_UP, 100, 210 - 10 * moves, 0));
    }

    private static String text(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }
}
