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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @Test
    public void thirdLevelCategoryListsItsGoodsAndTheNextPageWhenScrolledToTheBottom() {
        TestSupport.signIn(TestSupport.user(3, "采购商"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductListActivity.start(from, "c020101");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();

        final GridView grid = (GridView) list.findViewById(R.id.product_list_gridview);
        final ScrollView scroll = (ScrollView) list.findViewById(R.id.scrollView);
        TestSupport.waitUntil(() -> grid.getChildCount() == 6);
        assertEquals("产品列表", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
        assertEquals("轻便跑步鞋", text(grid, 0, R.id.product_introduce));
        assertEquals("￥89.00", text(grid, 0, R.id.product_price));

        // the user drags at the bottom of the first page: the second page is added
        dragAtBottom(scroll, grid);
        TestSupport.waitUntil(() -> grid.getChildCount() == 8);
        assertEquals("夜跑反光跑鞋", text(grid, 7, R.id.product_introduce));
        assertEquals("￥149.00", text(grid, 7, R.id.product_price));

        // the third page is empty: the list stays as it is
        dragAtBottom(scroll, grid);
        TestSupport.waitUntil(() -> list.findViewById(R.id.LL_loading).getVisibility() != android.view.View.VISIBLE);
        assertEquals(8, grid.getAdapter().getCount());
    }

    private static void dragAtBottom(ScrollView scroll, GridView grid) {
        scroll.scrollTo(0, grid.getHeight() - scroll.getHeight());
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 190, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 190, 0));
    }

    private static String text(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }
}
