/*
 * Creates posts and a collection by POSTing the same form requests the circle screens send, then
 * opens my trade circle and my collection from the Myself tab and checks what each lists. Twelve
 * posts by the signed-in user fill a first page of ten and a second of two, newest first. The
 * other user's post shows in the collection only after it is collected and the list is refreshed.
 * The call helper prepends the user's token to each form and fails the test unless the reply's
 * result is 100.
 */
package com.dorlaza.wecats.myself;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.MyCollectActivity;
import com.dorlaza.wecats.myself.activity.MyTradeCircleActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My trade circle and my collection, from the Myself tab, each from the server with paging. */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest {

    @Test
    public void myPostsPageByTenAndMyCollectionShowsWhatICollected() throws Exception {
        JsonObject me = MyselfUsers.register(1, "赵经纪");
        JsonObject other = MyselfUsers.register(3, "Omar#Haddad");
        // Twelve posts make the list need a second page: 10 on the first, 2 on the second.
        for (int i = 1; i <= 12; i++) {
            call("fmall/api/msg/add", me, "content=" + enc("求购帖子" + i) + "&type=1");
        }
        // Only this post's id is kept, to be collected later; the other user's posts never appear
        // among mine.
        String wanted = call("fmall/api/msg/add", other, "content=" + enc("需要2000双运动鞋") + "&type=1").get("postId").getAsString();
        call("fmall/api/msg/add", other, "content=" + enc("找义乌翻译") + "&type=3");
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_page).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.myTradeCircle) != null);

        main.findViewById(R.id.myTradeCircle).performClick();
        MyTradeCircleActivity mine = Robolectric.buildActivity(MyTradeCircleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RefreshableListView posts = (RefreshableListView) mine.findViewById(R.id.refresh_list);
        TestSupport.waitUntil(() -> rows(posts) == 10);
        // The newest post, number 12, comes first.
        assertTrue(content(posts, 0).contains("求购帖子12"));
        int shown = posts.getOriList().getAdapter().getCount();
        // Reporting a scroll whose visible rows reach the total count loads the next page.
        posts.onScroll(posts.getOriList(), 0, shown, shown);
        TestSupport.waitUntil(() -> rows(posts) == 12);
        // After the second page the oldest post, number 1, is last at index 11.
        assertTrue(content(posts, 11).contains("求购帖子1"));

        // nothing collected yet: the empty hint; after collecting, a refresh shows the post
        main.findViewById(R.id.myCollect).performClick();
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Nothing has been collected yet, so the empty background must become visible.
        TestSupport.waitUntil(() -> collect.findViewById(R.id.emptyBg).getVisibility() == View.VISIBLE);
        assertEquals("您还没有收藏的帖子，去圈子逛逛吧～", ((TextView) collect.findViewById(R.id.message_list_empty_hint)).getHint().toString());
        call("fmall/api/msg/favor", me, "postId=" + wanted);
        RefreshableListView collected = (RefreshableListView) collect.findViewById(R.id.refresh_list);
        // The collection was changed outside the screen, so only an explicit refresh picks it up.
        collected.refresh();
        TestSupport.waitUntil(() -> rows(collected) == 1);
        assertTrue(content(collected, 0).contains("需要2000双运动鞋"));
        // With one row loaded, the empty background must be hidden again.
        assertEquals(View.GONE, collect.findViewById(R.id.emptyBg).getVisibility());
    }

    /** What another screen of the app (the circle's publish and collect) sends to the server. */
    private static JsonObject call(String path, JsonObject user, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The token comes first, so every request is made as the given user; the form must
            // already be URL-encoded.
            out.write(("token=" + user.get("token").getAsString() + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Any reply whose result is not 100 fails the test here, before the caller reads the
        // reply.
        assertEquals(100, reply.get("result").getAsInt());
        return reply;
    }

    private static String enc(String text) throws Exception {
        // Encodes the text as UTF-8 so the Chinese content survives the form body.
        return URLEncoder.encode(text, "UTF-8");
    }

    private static int rows(RefreshableListView list) {
        ListView view = list.getOriList();
        ListAdapter adapter = view.getAdapter();
        // Header and footer views are in the adapter count, so both are subtracted.
        return adapter == null ? 0 : adapter.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private static String content(RefreshableListView list, int position) {
        ListView view = list.getOriList();
        // Data positions are shifted past the header views.
        View row = view.getAdapter().getView(position + view.getHeaderViewsCount(), null, view);
        return ((TextView) row.findViewById(R.id.TV_content)).getText().toString();
    }
}
