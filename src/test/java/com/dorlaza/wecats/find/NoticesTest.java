/*
 * Checks the business and comment notices of the find tab. Two users are made, the factory's post
 * and the agent's comment are sent straight to the backend over HTTP by post, and the app is then
 * signed in as each user to read the list in NoticeActivity's fragment. The business list must
 * show the post whose product types meet the agent's, and the comment list must show the comment
 * to the factory and open that post.
 */
package com.dorlaza.wecats.find;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.activity.PostDetailActivity;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.find.activity.NoticeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.dorlaza.wecats.TestSupport.waitUntil;
import static com.dorlaza.wecats.find.FindSupport.list;
import static com.dorlaza.wecats.find.FindSupport.next;
import static com.dorlaza.wecats.find.FindSupport.row;
import static com.dorlaza.wecats.find.FindSupport.rows;
import static com.dorlaza.wecats.find.FindSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void businessAndCommentNoticesListTheUsersOwn() throws Exception {
        // a factory posts about shoes and bags (product types 2 and 3); an agent who deals in shoes comments on it
        JsonObject factory = FindSupport.signIn(2, "5");
        // prodType 2,3 shares type 2 with the agent's favor types 2,7, which is what brings the
        // post into the agent's business list.
        String postId = post("fmall/api/msg/add", "token", token(factory), "content", "求购运动鞋 #找商品#",
                "type", "2", "prodType", "2,3", "city", "1").get("postId").getAsString();
        // The agent signs in last, so it is the app's user for the first two notice screens.
        JsonObject agent = FindSupport.signIn(1, "2,7");
        // toUserId ties the comment to the factory, so it shows in the factory's comment notices
        // and not the agent's.
        post("fmall/api/msg/cmt/add", "token", token(agent), "postId", postId, "content", "我们有现货，欢迎联系",
                "type", "1", "toUserId", factory.get("id").getAsString());

        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.RL_mybusiness).performClick();
        ListView business = list(fragmentView(next(tab, NoticeActivity.class)));
        // At least one row, since the backend may hold other matching posts; row 0 is expected to
        // be this post.
        waitUntil(() -> rows(business) >= 1);
        assertEquals("以下是来自 鞋帽 的商机", text(row(business, 0), R.id.TV_business_tip));
        assertEquals("求购运动鞋 #找商品#", text(row(business, 0), R.id.TV_content));

        // the agent's own posts have no comments
        tab.findViewById(R.id.RL_mycomment).performClick();
        NoticeActivity none = next(tab, NoticeActivity.class);
        // The agent has no commented posts, and the fragment shows that by making emptyBg visible.
        waitUntil(() -> fragmentView(none).findViewById(R.id.emptyBg).getVisibility() == View.VISIBLE);

        // Signs the factory back in with its saved user and token, then builds a fresh find tab
        // for the comment screen.
        TestSupport.signIn(factory);
        tab = FindSupport.findTab();
        tab.findViewById(R.id.RL_mycomment).performClick();
        NoticeActivity host = next(tab, NoticeActivity.class);
        ListView comments = list(fragmentView(host));
        waitUntil(() -> rows(comments) == 1);
        assertEquals("我们有现货，欢迎联系", text(row(comments, 0), R.id.TV_cmtContent));
        assertEquals(agent.get("userName").getAsString(), text(row(comments, 0), R.id.TV_userName));
        // Tapping the comment starts PostDetailActivity with the post's id in the postId extra.
        row(comments, 0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getStringExtra("postId"));
    }

    /**
     * NoticeActivity holds its list in the fragment in message_fragment_container, so rows are
     * looked up in that fragment's view.
     */
    private static View fragmentView(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.message_fragment_container).getView();
    }

    private static String token(JsonObject user) {
        return user.get("token").getAsString();
    }

    /** What another user's app sends, straight to the stand-in backend. */
    private static JsonObject post(String path, String... params) throws Exception {
        // params alternate name and value, and values alone are URL-encoded as UTF-8: ("a", "x y",
        // "b", "1") gives a=x+y&b=1; an odd count throws on the missing value.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + path).openConnection();
        // Turning output on makes HttpURLConnection send the body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any result other than 100 fails the test with the whole reply as its message.
            assertEquals(reply.toString(), 100, reply.get("result").getAsInt());
            return reply;
        }
    }
}
