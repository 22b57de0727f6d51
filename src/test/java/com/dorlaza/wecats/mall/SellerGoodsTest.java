/*
 * Opens a factory's profile as a buyer and waits for the company name to load. It then follows the
 * profile's product list entry into ProductListActivity and checks the five goods names in grid
 * order. MyInfoActivity.start is called with 2 and the seller's id string, and the profile is
 * built from the Intent that Robolectric recorded rather than from a real launch.
 */
package com.dorlaza.wecats.mall;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.mall.activity.ProductListActivity;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellerGoodsTest {

    @Test
    public void factoryProfileListsThatSellersGoods() {
        TestSupport.signIn(TestSupport.user(3, "采购商"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyInfoActivity.start(from, 2, "9001");
        MyInfoActivity profile = Robolectric.buildActivity(MyInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> "温州步履鞋业有限公司".equals(
                ((TextView) profile.findViewById(R.id.TV_companyName)).getText().toString()));

        profile.findViewById(R.id.myinfo_product_list).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.product_list_gridview);
        // Waits for all five cells; their names are then joined with single spaces in grid order.
        TestSupport.waitUntil(() -> grid.getChildCount() == 5);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.append(i == 0 ? "" : " ").append(((TextView) grid.getChildAt(i).findViewById(R.id.product_introduce)).getText());
        }
        assertEquals("轻便跑步鞋 透气网面跑步鞋 女款慢跑鞋 越野跑鞋 不粘炒锅", names.toString());
    }
}
