package com.dorlaza.wecats.circle;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.activity.PostDetailActivity;
import com.dorlaza.wecats.circle.adapter.PostsOnBoardListAdapter;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the circle tests share: users on the backend, posts made through the server's path, the list's rows. */
final class CircleTestSupport {

    private CircleTestSupport() {
    }

    /** A user of the stand-in backend, as the circle shows its authors: from China, authenticated. */
    static JsonObject user(String name, int userType) {
        // Overrides userStatus 0 from TestSupport.user with 1 and adds a country.
        JsonObject user = TestSupport.user(userType, name);
        user.addProperty("country", "中国");
        user.addProperty("userStatus", 1);
        return user;
    }

    /** A post published by the user through the server's publish path; answers its id. */
    static String publish(JsonObject user, String content, String... imageUrls) throws Exception {
        // Builds the JSON array by hand, e.g. [{"imgUrl":"a"},{"imgUrl":"b"}]; no images gives
        // "[]". URLs are put in unescaped, so they must hold no quote or backslash.
        StringBuilder imgs = new StringBuilder("[");
        for (String url : imageUrls) {
            // A comma goes before every entry but the first. A length above 1 means something
            // already follows "[".
            imgs.append(imgs.length() > 1 ? "," : "").append("{\"imgUrl\":\"").append(url).append("\"}");
        }
        imgs.append("]");
        // Token, content and imgs are form-encoded. type, prodType and city are sent as fixed
        // values.
        String body = "token=" + enc(user.get("token").getAsString()) + "&content=" + enc(content)
                + "&type=3&imgs=" + enc(imgs.toString()) + "&prodType=&city=";
        // Answers the reply's postId field; a reply without it throws.
        return post("fmall/api/msg/add", body).get("postId").getAsString();
    }

    /** A comment (type 1) or a reply to toUser (type 2) through the server's path. */
    static void comment(JsonObject user, String postId, JsonObject toUser, String content, int type) throws Exception {
        // postId and toUserId go in unencoded, so they must be URL-safe, as the backend's numeric
        // ids are.
        post("fmall/api/msg/cmt/add", "token=" + enc(user.get("token").getAsString()) + "&postId=" + postId
                + "&toUserId=" + toUser.get("id").getAsString() + "&content=" + enc(content) + "&type=" + type);
    }

    /**
     * Sends the form as UTF-8 and parses the reply as one JSON object. A status of 400 or above
     * makes getInputStream throw an IOException.
     */
    static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body must be written and closed before getInputStream sends the request and reads
        // the reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String enc(String s) throws Exception {
        // Form encoding: a space becomes "+", so "a b" becomes "a+b".
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The stored post of this id, or null. */
    static JsonObject stored(String postId) {
        // Iterates under the list's own lock, so no change can land part-way.
        synchronized (TestSupport.backend().posts) {
            for (JsonObject post : TestSupport.backend().posts) {
                // Every stored post must have postInfo.postId, or this throws.
                if (post.getAsJsonObject("postInfo").get("postId").getAsString().equals(postId)) {
                    return post;
                }
            }
        }
        return null;
    }

    /** The main screen of the signed-in user, on its first tab (the circle). */
    static ActivityController<MainActivity> startMain() {
        // setup runs create, start, resume and visible. The circle is the first tab.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static RefreshableListView circleList(MainActivity main) {
        // Looks up the list inside main_container, where the current tab sits.
        return (RefreshableListView) main.findViewById(R.id.main_container).findViewById(R.id.refresh_list);
    }

    /** The post rows the list shows now, top first. */
    static List<View> rows(RefreshableListView list) {
        // Lets pending layout and callbacks run for up to 100 ms of looper time before reading the
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView listView = list.getOriList();
        List<View> rows = new ArrayList<>();
        // Only the children on screen. Header, footer and other views are skipped by the
        // ViewHolder tag check.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child.getTag() instanceof PostsOnBoardListAdapter.ViewHolder) {
                rows.add(child);
            }
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The posts the list holds, top first (content of each). */
    static List<String> contents(RefreshableListView list) {
        ListView listView = list.getOriList();
        List<String> contents = new ArrayList<>();
        // Reads the adapter rather than the views, so rows off screen count too. Items that are
        // not PostItems are skipped.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof com.dorlaza.wecats.circle.bean.PostItem) {
                contents.add(((com.dorlaza.wecats.circle.bean.PostItem) item).getPostInfo().getContent());
            }
        }
        return contents;
    }

    /** Opens the circle tab and taps the post on top; answers the detail screen the tap starts. */
    static PostDetailActivity openTopPost() {
        MainActivity main = startMain().get();
        RefreshableListView list = circleList(main);
        // Waits for at least one row before tapping the top one.
        TestSupport.waitUntil(() -> !rows(list).isEmpty());
        rows(list).get(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, started).setup().get();
        return detail;
    }
}
