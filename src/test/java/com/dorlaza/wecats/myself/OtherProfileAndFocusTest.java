/*
 * Drives MyInfoActivity for other users and MyFocusActivity for the signed-in user against the
 * test backend, whose focuses map links a user id to the set of ids that user focuses on. The
 * first test focuses on an agent and a factory through the app, then adds ids straight into that
 * same set so the four focus tabs have known counts, and finally unfocuses from a list row and
 * expects both the set and the refreshed list to lose it. The second test taps chat and goods
 * before the profile reply is handled. The third checks that a row view reused as convertView
 * keeps no text from the row it showed before. Every screen after MainActivity is built by
 * Robolectric from the intent the previous screen queued.
 */
package com.dorlaza.wecats.myself;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.mall.activity.ProductListActivity;
import com.dorlaza.wecats.myself.activity.CompanyImgsDetailActivity;
import com.dorlaza.wecats.myself.activity.MyFocusActivity;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile (focus, chat, a factory's goods and company images) and my focus lists with paging. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileAndFocusTest {

    @Test
    public void focusChatGoodsImagesThenTheFocusListsWhereUnfocusRemovesTheRow() throws Exception {
        Backend backend = TestSupport.backend();
        JsonObject me = MyselfUsers.register(3, "Maria#Lopez");
        // User type 1 is an agent; its introduction is replaced so the profile screen has a
        // non-empty value to show.
        JsonObject agent = MyselfUsers.register(1, "张经纪");
        agent.addProperty("introduction", "义乌小商品，十年经验");
        // The factory with id 9001 already exists in the backend; its company name and its goods
        // are checked below.
        JsonObject factory = backend.userById("9001");
        JsonArray images = new JsonArray();
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_man.png"));
        // Four company images are stored, one more than the profile grid shows, so the full-list
        // screen can be told apart from the profile grid.
        for (int i = 0; i < 4; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("imgUrl", backend.saveFile(png, "company" + i + ".png"));
            images.add(image);
        }
        factory.add("companyDetailImg", images);
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // an agent's profile: focus and chat
        MyInfoActivity agentInfo = profile(main, 1, agent);
        TestSupport.waitUntil(() -> "张经纪".equals(text(agentInfo, R.id.TV_user_nickname)));
        assertEquals("TA的个人中心", text(agentInfo, R.id.title_name));
        assertEquals("义乌小商品，十年经验", text(agentInfo, R.id.TV_myintroduce));
        assertEquals("关注", text(agentInfo, R.id.btn_focus));
        // Focusing goes through the app's request, which is what creates the signed-in user's
        // entry in backend.focuses read further down.
        agentInfo.findViewById(R.id.btn_focus).performClick();
        TestSupport.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消关注", text(agentInfo, R.id.btn_focus));
        agentInfo.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(agentInfo).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is opened with the agent's yxId as the account extra, not its user id.
        assertEquals(agent.get("yxId").getAsString(), chat.getStringExtra("account"));

        // a factory's profile: its goods list and its company images
        MyInfoActivity factoryInfo = profile(main, 2, factory);
        TestSupport.waitUntil(() -> "温州步履鞋业有限公司".equals(text(factoryInfo, R.id.TV_companyName)));
        factoryInfo.findViewById(R.id.btn_focus).performClick();
        TestSupport.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        factoryInfo.findViewById(R.id.myinfo_product_list).performClick();
        Intent goods = shadowOf(factoryInfo).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), goods.getComponent().getClassName());
        ProductListActivity goodsList = Robolectric.buildActivity(ProductListActivity.class, goods).setup().get();
        GridView goodsGrid = (GridView) goodsList.findViewById(R.id.product_list_gridview);
        // The goods grid must end up with exactly as many items as the seed data has for seller
        // 9001, counted by goodsOf.
        TestSupport.waitUntil(() -> goodsGrid.getAdapter() != null && goodsGrid.getAdapter().getCount() == goodsOf("9001"));

        GridView companyGrid = (GridView) factoryInfo.findViewById(R.id.picker_images_gridview);
        // The profile shows 3 of the 4 stored images; the full list below shows all 4.
        assertEquals(3, companyGrid.getAdapter().getCount());
        // Clicks the item at position 1 with id 1; no view is passed, which is enough for the
        // listener to fire.
        companyGrid.performItemClick(null, 1, 1);
        Intent toImages = shadowOf(factoryInfo).getNextStartedActivity();
        assertEquals(CompanyImgsDetailActivity.class.getName(), toImages.getComponent().getClassName());
        CompanyImgsDetailActivity imagesScreen = Robolectric.buildActivity(CompanyImgsDetailActivity.class, toImages).setup().get();
        GridView all = (GridView) imagesScreen.findViewById(R.id.picker_images_gridview);
        TestSupport.waitUntil(() -> all.getAdapter().getCount() == 4);

        // ten more agents, a purchaser and a forwarder focused on: the lists page by ten
        Set<String> focused = backend.focuses.get(me.get("id").getAsString());
        for (int i = 1; i <= 10; i++) {
            focused.add(MyselfUsers.register(1, "经纪人" + i).get("id").getAsString());
        }
        focused.add(MyselfUsers.register(3, "Ivan#Petrov").get("id").getAsString());
        // f1 is taken as an existing forwarder id in the backend, whose company name is expected
        // on the forwarder tab.
        focused.add("f1");

        main.findViewById(R.id.myself_page).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.myFocus) != null);
        main.findViewById(R.id.myFocus).performClick();
        MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) focus.findViewById(R.id.vp_myfocuscontains);
        RefreshableListView agents = list(pager, 0);
        TestSupport.waitUntil(() -> rows(agents) == 10);
        int shown = agents.getOriList().getAdapter().getCount();
        // With 10 + 1 agents focused, the first page shows 10; reporting a scroll whose visible
        // rows reach the total count loads the second page, giving 11 rows.
        agents.onScroll(agents.getOriList(), 0, shown, shown);
        TestSupport.waitUntil(() -> rows(agents) == 11);

        // Each tab click selects its pager page; list() then waits until that page's fragment has
        // a view.
        focus.findViewById(R.id.llFactory).performClick();
        RefreshableListView factories = list(pager, 1);
        TestSupport.waitUntil(() -> rows(factories) == 1);
        assertEquals("温州步履鞋业有限公司", rowText(factories, 0));
        focus.findViewById(R.id.llPurchaser).performClick();
        RefreshableListView purchasers = list(pager, 2);
        TestSupport.waitUntil(() -> rows(purchasers) == 1);
        // The purchaser registered as "Ivan#Petrov" is listed with the '#' shown as a tab.
        assertEquals("Ivan\tPetrov", rowText(purchasers, 0));
        focus.findViewById(R.id.llForward).performClick();
        RefreshableListView forwarders = list(pager, 3);
        TestSupport.waitUntil(() -> rows(forwarders) == 1);
        assertEquals("广州远航国际货运代理有限公司", rowText(forwarders, 0));

        // the first agent's row opens the profile; unfocus there, and the refreshed list has lost the row
        assertEquals("张经纪", rowText(agents, 0));
        row(agents, 0).performClick();
        Intent toAgent = shadowOf(focus).getNextStartedActivity();
        // Opening the profile from the row shows it already focused, so the button reads "取消关注"
        // and a tap unfocuses.
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class, toAgent).setup().get();
        TestSupport.waitUntil(() -> "取消关注".equals(text(again, R.id.btn_focus)));
        again.findViewById(R.id.btn_focus).performClick();
        TestSupport.waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        // The unfocus request removed the id from the same set the test holds, so the backend set
        // is checked directly.
        assertFalse(focused.contains(agent.get("id").getAsString()));
        agents.refresh();
        // A refresh reloads from the server: 11 agents minus the unfocused one leaves 10, and the
        // removed row is no longer first.
        TestSupport.waitUntil(() -> rows(agents) == 10 && !"张经纪".equals(rowText(agents, 0)));
    }

    @Test
    public void chatAndGoodsTappedBeforeTheProfileHasArrived() {
        JsonObject me = MyselfUsers.register(3, "Ana#Silva");
        JsonObject agent = MyselfUsers.register(1, "王经纪");
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the info reply is handled only when the main looper idles: these taps come before it
        MyInfoActivity.start(main, 1, agent.get("id").getAsString());
        // create() alone leaves the activity unstarted; the first chat tap then queues no intent
        // because no yxId is known yet.
        MyInfoActivity agentInfo = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        agentInfo.findViewById(R.id.btn_chat).performClick();
        assertNull(shadowOf(agentInfo).getNextStartedActivity());
        TestSupport.waitUntil(() -> "王经纪".equals(text(agentInfo, R.id.TV_user_nickname)));
        agentInfo.findViewById(R.id.btn_chat).performClick();
        // Once the name has arrived, the same tap opens the chat with the agent's yxId.
        assertEquals(agent.get("yxId").getAsString(), shadowOf(agentInfo).getNextStartedActivity().getStringExtra("account"));

        MyInfoActivity.start(main, 2, "9001");
        MyInfoActivity factoryInfo = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        // The goods button works before the factory profile arrives, since the id 9001 came in the
        // start intent.
        factoryInfo.findViewById(R.id.myinfo_product_list).performClick();
        ProductListActivity goodsList = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(factoryInfo).getNextStartedActivity()).setup().get();
        GridView goodsGrid = (GridView) goodsList.findViewById(R.id.product_list_gridview);
        TestSupport.waitUntil(() -> goodsGrid.getAdapter() != null && goodsGrid.getAdapter().getCount() == goodsOf("9001"));
    }

    @Test
    public void aRecycledFocusRowShowsNoAddressOrIntroductionOfTheRowBefore() {
        Backend backend = TestSupport.backend();
        JsonObject me = MyselfUsers.register(3, "Olga#Ivanova");
        // This user has no focuses yet, so the set is created here; a LinkedHashSet keeps
        // insertion order, which puts each type's full user ahead of its bare one.
        Set<String> focused = backend.focuses.computeIfAbsent(me.get("id").getAsString(),
                k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        for (int type = 1; type <= 3; type++) {
            JsonObject full = MyselfUsers.register(type, "有简介" + type);
            // Every address and introduction field of the full user starts with "义乌", so whichever
            // field a row shows, its text starts with those two characters.
            for (String field : new String[]{"userCompanyAddress", "companyAddress", "introduction", "companyIntroduction"}) {
                full.addProperty(field, "义乌" + field);
            }
            JsonObject bare = MyselfUsers.register(type, "无简介" + type);
            // register() gives companyAddress a non-empty default, so it is cleared here to leave
            // the bare user with all four fields empty.
            bare.addProperty("companyAddress", "");
            focused.add(full.get("id").getAsString());
            focused.add(bare.get("id").getAsString());
        }
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_page).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.myFocus) != null);
        main.findViewById(R.id.myFocus).performClick();
        MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) focus.findViewById(R.id.vp_myfocuscontains);
        int[] tabs = {R.id.llAgent, R.id.llFactory, R.id.llPurchaser};
        for (int page = 0; page < tabs.length; page++) {
            focus.findViewById(tabs[page]).performClick();
            RefreshableListView list = list(pager, page);
            // Each of the three tabs lists exactly the full and the bare user of its type.
            TestSupport.waitUntil(() -> rows(list) == 2);
            android.view.View first = row(list, 0);
            assertEquals("义乌", ((TextView) first.findViewById(R.id.TV_companyAddress)).getText().toString().substring(0, 2));
            ListView view = list.getOriList();
            // Binds the bare user's row into the view just filled for the full user, as ListView
            // does when it recycles; both texts must come back empty rather than keep the full
            // user's values.
            android.view.View reused = view.getAdapter().getView(1 + view.getHeaderViewsCount(), first, view);
            assertEquals("", ((TextView) reused.findViewById(R.id.TV_companyAddress)).getText().toString());
            assertEquals("", ((TextView) reused.findViewById(R.id.TV_content)).getText().toString());
        }
    }

    /**
     * Starts the profile for one user type and id and builds the screen from the intent queued on
     * the calling activity.
     */
    private static MyInfoActivity profile(Activity from, int userType, JsonObject user) {
        MyInfoActivity.start(from, userType, user.get("id").getAsString());
        return Robolectric.buildActivity(MyInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Counts seed goods whose userId equals the seller id; zero if the seller has none.
     */
    private static int goodsOf(String sellerId) {
        int count = 0;
        for (JsonElement goods : TestSupport.backend().seedArray("goods")) {
            if (sellerId.equals(goods.getAsJsonObject().get("userId").getAsString())) {
                count++;
            }
        }
        return count;
    }

    private static RefreshableListView list(ViewPager pager, int page) {
        // The fragment for a page is taken from the pager's adapter and may have no view until the
        // page has been shown.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        TestSupport.waitUntil(() -> fragment.getView() != null);
        return (RefreshableListView) fragment.getView().findViewById(R.id.refresh_list);
    }

    private static int rows(RefreshableListView list) {
        ListView view = list.getOriList();
        ListAdapter adapter = view.getAdapter();
        // The ListView's adapter count includes header and footer views, so both are subtracted;
        // no adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private static android.view.View row(RefreshableListView list, int position) {
        ListView view = list.getOriList();
        // Data positions are shifted past the header views; with a null convertView a fresh row
        // view is built each time.
        return view.getAdapter().getView(position + view.getHeaderViewsCount(), null, view);
    }

    private static String rowText(RefreshableListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.TV_name)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
