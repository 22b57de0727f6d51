/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's circle area (the trade circle's
 * posts, their comments, collecting, sharing, deleting and reporting, and publishing a requirement post).
 *
 * Each post is kept in backend.posts in the JSON form of the app's post detail reply:
 * {"userInfo":{UserInfo},"postInfo":{Post, plus "type"},"commentList":[CommentItem],"isFavor":0}.
 * Replies build the viewer's copy with view(): the author's current info from backend.users and isFavor
 * from backend.collects.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CirclePaths {

    static final int PAGE_SIZE = 10;

    private CirclePaths() {
    }

    static void register(Backend backend) {
        backend.route("fmall/api/msg/add", request -> add(backend, request));
        backend.route("fmall/api/msg/list", request -> list(backend, request));
        backend.route("fmall/api/msg/info", request -> info(backend, request));
        backend.route("fmall/api/msg/cmt/add", request -> comment(backend, request));
        backend.route("fmall/api/msg/favor", request -> favor(backend, request, true));
        backend.route("fmall/api/msg/unfavor", request -> favor(backend, request, false));
        backend.route("fmall/api/msg/share", request -> share(backend, request));
        backend.route("fmall/api/my/msg/delete", request -> delete(backend, request));
        backend.route("fmall/api/msg/report", request -> report(backend, request));
        backend.route("fmall/share/post", request -> sharedPage(backend, request));
    }

    /** The post with this id, or null. */
    static JsonObject post(Backend backend, String postId) {
        synchronized (backend.posts) {
            for (JsonObject post : backend.posts) {
                if (post.getAsJsonObject("postInfo").get("postId").getAsString().equals(postId)) {
                    return post;
                }
            }
        }
        return null;
    }

    /** The UserInfo JSON of a user of backend.users. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.get("id").getAsString());
        info.addProperty("userName", text(user, "userName"));
        info.addProperty("userType", user.has("userType") ? user.get("userType").getAsInt() : 0);
        info.addProperty("userStatus", user.has("userStatus") ? user.get("userStatus").getAsInt() : 0);
        info.addProperty("avater", text(user, "avater"));
        info.addProperty("yxId", text(user, "yxId"));
        return info;
    }

    /** A post as the app's PostItem for this viewer: the author's current info, the viewer's isFavor. */
    static JsonObject view(Backend backend, JsonObject post, JsonObject viewer) {
        JsonObject item = new JsonObject();
        JsonObject author = backend.userById(post.getAsJsonObject("userInfo").get("userId").getAsString());
        item.add("userInfo", author != null ? userInfo(author) : post.getAsJsonObject("userInfo").deepCopy());
        item.add("postInfo", post.getAsJsonObject("postInfo").deepCopy());
        item.addProperty("isFavor", collected(backend, viewer, post) ? 1 : 0);
        return item;
    }

    private static boolean collected(Backend backend, JsonObject viewer, JsonObject post) {
        Set<String> ids = backend.collects.get(viewer.get("id").getAsString());
        return ids != null && ids.contains(post.getAsJsonObject("postInfo").get("postId").getAsString());
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The name of a work-place city code from the catalogue, or the code itself. */
    private static String cityName(Backend backend, String code) {
        for (JsonElement city : backend.seedArray("login_cities")) {
            if (code.equals(text(city.getAsJsonObject(), "cityCode"))) {
                return text(city.getAsJsonObject(), "cityName");
            }
        }
        return code;
    }

    private static JsonObject add(Backend backend, Backend.Request request) throws Backend.Unauthorized {
        JsonObject user = request.user();
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            return Backend.fail("帖子内容不能为空");
        }
        int type = request.intParam("type", 0);
        if (type < 1 || type > 3) {
            return Backend.fail("帖子类型不正确");
        }
        JsonArray imgs = new JsonArray();
        if (!request.param("imgs").isEmpty()) {
            for (JsonElement img : JsonParser.parseString(request.param("imgs")).getAsJsonArray()) {
                JsonObject image = new JsonObject();
                image.addProperty("imgUrl", text(img.getAsJsonObject(), "imgUrl"));
                imgs.add(image);
            }
        }
        if (imgs.size() > 9) {
            return Backend.fail("最多9张图片");
        }
        String postId = backend.newId();
        JsonObject postInfo = new JsonObject();
        postInfo.addProperty("postId", postId);
        postInfo.addProperty("type", type);
        postInfo.addProperty("content", content);
        postInfo.addProperty("city", cityName(backend, request.param("city")));
        postInfo.addProperty("country", text(user, "country"));
        postInfo.addProperty("prodType", request.param("prodType"));
        postInfo.addProperty("language", request.param("language"));
        postInfo.addProperty("createTime", System.currentTimeMillis());
        postInfo.add("imgs", imgs);
        postInfo.addProperty("shareCount", 0);
        postInfo.addProperty("favorCount", 0);
        postInfo.addProperty("commentCount", 0);
        postInfo.addProperty("postUrl", backend.baseUrl() + "fmall/share/post?postId=" + postId);
        postInfo.addProperty("pushFrom", "");
        JsonObject post = new JsonObject();
        post.add("userInfo", userInfo(user));
        post.add("postInfo", postInfo);
        post.add("commentList", new JsonArray());
        post.addProperty("isFavor", 0);
        backend.posts.add(post);
        JsonObject reply = Backend.ok();
        reply.addProperty("postId", postId);
        return reply;
    }

    /** The posts newest first, of one type when the app names one, a page of PAGE_SIZE. */
    private static JsonObject list(Backend backend, Backend.Request request) throws Backend.Unauthorized {
        JsonObject viewer = request.user();
        String type = request.param("type");
        List<JsonObject> items = new ArrayList<>();
        synchronized (backend.posts) {
            for (JsonObject post : backend.posts) {
                if (type.isEmpty() || type.equals(post.getAsJsonObject("postInfo").get("type").getAsString())) {
                    items.add(view(backend, post, viewer));
                }
            }
        }
        Collections.reverse(items);
        JsonObject reply = Backend.ok();
        reply.addProperty("totalPage", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.add("postList", Backend.page(items, request.intParam("page", 1), PAGE_SIZE));
        return reply;
    }

    private static JsonObject info(Backend backend, Backend.Request request) throws Backend.Unauthorized {
        JsonObject viewer = request.user();
        JsonObject post = post(backend, request.param("postId"));
        if (post == null) {
            return Backend.fail("帖子不存在或已删除");
        }
        JsonObject item = view(backend, post, viewer);
        JsonObject reply = Backend.ok();
        reply.add("userInfo", item.get("userInfo"));
        reply.add("postInfo", item.get("postInfo"));
        synchronized (backend.posts) {
            reply.add("commentList", post.getAsJsonArray("commentList").deepCopy());
        }
        reply.addProperty("isFavor", item.get("isFavor").getAsInt());
        return reply;
    }

    /** type 1: a comment on the post (to its author); type 2: a reply to the commenter toUserId. */
    private static JsonObject comment(Backend backend, Backend.Request request) throws Backend.Unauthorized {
        JsonObject user = request.user();
        JsonObject post = post(backend, request.param("postId"));
        if (post == null) {
            return Backend.fail("帖子不存在或已删除");
        }
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            return Backend.fail("请添加评论内容");
        }
        int type = request.intParam("type", 1);
        JsonObject toUser = backend.userById(request.param("toUserId"));
        if (type == 2 && toUser == null) {
            return Backend.fail("回复的用户不存在");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", backend.newId());
        comment.addProperty("userId", user.get("id").getAsString());
        comment.addProperty("userName", text(user, "userName"));
        comment.addProperty("userType", user.has("userType") ? user.get("userType").getAsInt() : 0);
        comment.addProperty("avater", text(user, "avater"));
        comment.addProperty("commentTime", System.currentTimeMillis());
        comment.addProperty("content", content);
        comment.addProperty("type", type == 2 ? 2 : 1);
        comment.addProperty("toUserId", toUser == null ? "" : toUser.get("id").getAsString());
        comment.addProperty("toUserName", type == 2 ? text(toUser, "userName") : "");
        synchronized (backend.posts) {
            post.getAsJsonArray("commentList").add(comment);
            JsonObject postInfo = post.getAsJsonObject("postInfo");
            postInfo.addProperty("commentCount", post.getAsJsonArray("commentList").size());
        }
        return Backend.ok();
    }

    private static JsonObject favor(Backend backend, Backend.Request request, boolean add) throws Backend.Unauthorized {
        JsonObject user = request.user();
        JsonObject post = post(backend, request.param("postId"));
        if (post == null) {
            return Backend.fail("帖子不存在或已删除");
        }
        String postId = request.param("postId");
        Set<String> ids = backend.collects.computeIfAbsent(user.get("id").getAsString(),
                id -> Collections.synchronizedSet(new HashSet<>()));
        boolean changed = add ? ids.add(postId) : ids.remove(postId);
        if (!changed) {
            return Backend.fail(add ? "已经收藏过了" : "还没有收藏");
        }
        int count;
        synchronized (backend.posts) {
            JsonObject postInfo = post.getAsJsonObject("postInfo");
            count = Math.max(0, postInfo.get("favorCount").getAsInt() + (add ? 1 : -1));
            postInfo.addProperty("favorCount", count);
        }
        JsonObject reply = Backend.ok();
        reply.addProperty("favorCount", count);
        return reply;
    }

    /** Counts the share and answers the post (its postUrl, content and count). */
    private static JsonObject share(Backend backend, Backend.Request request) throws Backend.Unauthorized {
        request.user();
        JsonObject post = post(backend, request.param("postId"));
        if (post == null) {
            return Backend.fail("帖子不存在或已删除");
        }
        JsonObject postInfo;
        synchronized (backend.posts) {
            postInfo = post.getAsJsonObject("postInfo");
            postInfo.addProperty("shareCount", postInfo.get("shareCount").getAsInt() + 1);
            postInfo = postInfo.deepCopy();
        }
        JsonObject reply = Backend.ok();
        reply.add("postInfo", postInfo);
        return reply;
    }

    private static JsonObject delete(Backend backend, Backend.Request request) throws Backend.Unauthorized {
        JsonObject user = request.user();
        JsonObject post = post(backend, request.param("postId"));
        if (post == null) {
            return Backend.fail("帖子不存在或已删除");
        }
        if (!post.getAsJsonObject("userInfo").get("userId").getAsString().equals(user.get("id").getAsString())) {
            return Backend.fail("只能删除自己的帖子");
        }
        backend.posts.remove(post);
        synchronized (backend.collects) {
            for (Set<String> ids : backend.collects.values()) {
                ids.remove(request.param("postId"));
            }
        }
        return Backend.ok();
    }

    private static JsonObject report(Backend backend, Backend.Request request) throws Backend.Unauthorized {
        JsonObject user = request.user();
        JsonObject post = post(backend, request.param("postId"));
        if (post == null) {
            return Backend.fail("帖子不存在或已删除");
        }
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            return Backend.fail("请填写举报理由");
        }
        JsonObject report = new JsonObject();
        report.addProperty("userId", user.get("id").getAsString());
        report.addProperty("content", content);
        report.addProperty("time", System.currentTimeMillis());
        synchronized (backend.posts) {
            if (!post.has("reports")) {
                post.add("reports", new JsonArray());
            }
            post.getAsJsonArray("reports").add(report);
        }
        return Backend.ok();
    }

    /** What a shared postUrl opens: the post, readable without a token. */
    private static JsonObject sharedPage(Backend backend, Backend.Request request) {
        JsonObject post = post(backend, request.param("postId"));
        if (post == null) {
            return Backend.fail("帖子不存在或已删除");
        }
        JsonObject reply = Backend.ok();
        synchronized (backend.posts) {
            reply.add("userInfo", post.getAsJsonObject("userInfo").deepCopy());
            reply.add("postInfo", post.getAsJsonObject("postInfo").deepCopy());
        }
        return reply;
    }
}
