/*
 * Follows a buyer from the goods list of one third-level category into the detail screen of one
 * goods item, then from there to the full-screen image viewer, to the chat with the seller, and to
 * the description tab. Each step clicks a view, takes the Intent that Robolectric recorded on the
 * current activity, and builds the next activity from it. The detail fields are checked against
 * the backend's data for the third cell in the grid.
 */
package com.dorlaza.wecats.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.circle.activity.PostImagesViewActivity;
import com.dorlaza.wecats.mall.activity.GoodsDetailActivity;
import com.dorlaza.wecats.mall.activity.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Test
    public void goodsFromTheListShowsImagesNamePriceAndSellerOpensImagesFullScreenAndTheChat() {
        TestSupport.signIn(TestSupport.user(3, "采购商"));
        // The bare Activity only acts as the caller of ProductListActivity.start, so the Intent
        // that start builds can be captured.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductListActivity.start(from, "c020101");
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.product_list_gridview);
        // Six cells make up the first page for this category, the same count ProductListTest waits
        // for.
        TestSupport.waitUntil(() -> grid.getChildCount() == 6);
        grid.getChildAt(2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());

        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        // The company name view's presence is what marks the loaded detail as ready.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.TV_companyName) != null);
        assertEquals("透气网面跑步鞋", text(detail, R.id.product_introduce));
        assertEquals("￥99.50", text(detail, R.id.product_price));
        assertEquals("温州步履鞋业有限公司", text(detail, R.id.TV_companyName));
        assertEquals("鞋帽", text(detail, R.id.mainProduct));
        assertEquals("浙江省温州市鹿城区鞋都大道18号", text(detail, R.id.factory_address));
        // getCreatedFromResId tells which drawable resource the badge was set from.
        assertEquals(R.drawable.icon_authorized,
                shadowOf(((ImageView) detail.findViewById(R.id.IV_authorize)).getDrawable()).getCreatedFromResId());

        // the goods' two images arrive in the slider; a tap shows them full screen
        final ViewPager pictures = (ViewPager) detail.findViewById(R.id.VP_picture);
        // Both conditions are needed: the adapter count reflects the loaded image list, and a
        // child view must exist before it can be clicked.
        TestSupport.waitUntil(() -> pictures.getAdapter().getCount() == 2 && pictures.getChildCount() > 0);
        // The counter shows the one-based current position over the total.
        assertEquals("1/2", text(detail, R.id.TV_picture_count));
        pictures.getChildAt(0).performClick();
        Intent images = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostImagesViewActivity.class.getName(), images.getComponent().getClassName());
        PostImagesViewActivity viewer = Robolectric.buildActivity(PostImagesViewActivity.class, images).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());

        // contact the seller: the chat with the factory's account
        detail.findViewById(R.id.contact_factory).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The account extra names the chat partner the P2P screen opens.
        assertEquals("wecats9001", chat.getStringExtra("account"));

        // the detail tab: the description
        detail.findViewById(R.id.ll_detail).performClick();
        // The description view is absent until the detail tab has been switched to and loaded.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.goodsDescript) != null);
        assertEquals("透气网面跑步鞋，鞋面透气，鞋底耐磨，支持批发定制。", text(detail, R.id.goodsDescript));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
