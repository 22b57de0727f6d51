/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's find area. Forwarders (the
 * seed's find_forwarders, plus the applications users send, which wait under review), focusing them
 * (backend.focuses), translation needs users publish, the user's business and comment notices worked
 * out from backend.posts, the seed's trade-friend teams (find_teams) and articles (find_articles), and
 * the two plain web pages (exchange rates, translate).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FindPaths {

    static final int PAGE_SIZE = 10;
    static final int AGENT = 1;

    private final Backend backend;
    /** Forwarder applications, each the ForwarderItem JSON the app would list plus "status" (1 under review). */
    private final List<JsonObject> applications = Collections.synchronizedList(new ArrayList<>());
    /** Published translation needs, oldest first: {userId, cityCode, languageCode, translateInfo}. */
    private final List<JsonObject> translations = Collections.synchronizedList(new ArrayList<>());

    private FindPaths(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        FindPaths paths = new FindPaths(backend);
        backend.route("fmall/api/forwarder/list", paths::forwarderList);
        backend.route("fmall/api/forwarder/detail", paths::forwarderDetail);
        backend.route("fmall/api/forwarder/favor", r -> paths.focus(r, true));
        backend.route("fmall/api/forwarder/unfavor", r -> paths.focus(r, false));
        backend.route("fmall/api/forwarder/num/status", paths::forwarderStatus);
        backend.route("fmall/api/forwarder/reg", paths::applyForwarder);
        backend.route("fmall/api/translate/add", paths::addTranslation);
        backend.route("fmall/api/translate/list", paths::translationList);
        backend.route("fmall/api/push/list", paths::pushList);
        backend.route("fmall/api/friend/team/list", paths::teamList);
        backend.route("fmall/api/article/list", paths::articleList);
        backend.page("fmall-goods-admin/exchange.html", "汇率换算", "人民币、美元、欧元之间的汇率换算");
        backend.page("fmall-goods-admin/translate.html", "在线翻译", "输入要翻译的文字");
        for (JsonElement element : backend.seedArray("find_articles")) {
            JsonObject article = element.getAsJsonObject();
            backend.page(text(article, "detailUrl"), text(article, "title"), text(article, "author"));
        }
    }

    // ---------------------------------------------------------------- forwarders

    /** The forwarder with this company id, as the app's ForwarderItem for this viewer, or null. */
    static JsonObject forwarder(Backend backend, String companyId, JsonObject viewer) {
        for (JsonElement element : backend.seedArray("find_forwarders")) {
            JsonObject forwarder = element.getAsJsonObject();
            if (text(forwarder, "companyId").equals(companyId)) {
                JsonObject item = forwarder.deepCopy();
                item.addProperty("city", name(backend, "login_cities", "cityCode", "cityName", text(forwarder, "city")));
                item.addProperty("isFavorForwarder", focused(backend, viewer, companyId) ? 1 : 0);
                return item;
            }
        }
        return null;
    }

    private static boolean focused(Backend backend, JsonObject viewer, String companyId) {
        Set<String> ids = backend.focuses.get(viewer.get("id").getAsString());
        return ids != null && ids.contains(companyId);
    }

    private JsonObject forwarderList(Backend.Request request) throws Backend.Unauthorized {
        JsonObject viewer = request.user();
        String city = request.param("city");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : backend.seedArray("find_forwarders")) {
            JsonObject forwarder = element.getAsJsonObject();
            if (city.isEmpty() || city.equals(text(forwarder, "city"))) {
                items.add(forwarder(backend, text(forwarder, "companyId"), viewer));
            }
        }
        JsonObject reply = Backend.ok();
        reply.addProperty("totalPage", totalPage(items));
        reply.add("forwarderList", Backend.page(items, request.intParam("page", 1), PAGE_SIZE));
        return reply;
    }

    private JsonObject forwarderDetail(Backend.Request request) throws Backend.Unauthorized {
        JsonObject forwarder = forwarder(backend, request.param("companyId"), request.user());
        if (forwarder == null) {
            return Backend.fail("货代公司不存在");
        }
        JsonObject reply = Backend.ok();
        reply.add("forwarderInfo", forwarder);
        return reply;
    }

    private JsonObject focus(Backend.Request request, boolean add) throws Backend.Unauthorized {
        JsonObject user = request.user();
        String companyId = request.param("companyId");
        if (forwarder(backend, companyId, user) == null) {
            return Backend.fail("货代公司不存在");
        }
        Set<String> ids = backend.focuses.computeIfAbsent(user.get("id").getAsString(),
                id -> Collections.synchronizedSet(new HashSet<>()));
        if (add ? !ids.add(companyId) : !ids.remove(companyId)) {
            return Backend.fail(add ? "已经关注过了" : "还没有关注");
        }
        return Backend.ok();
    }

    /** 0: nothing applied; 1: applied, under review; 2: a listed forwarder of this user. */
    private JsonObject forwarderStatus(Backend.Request request) throws Backend.Unauthorized {
        String userId = request.user().get("id").getAsString();
        JsonObject reply = Backend.ok();
        for (JsonElement element : backend.seedArray("find_forwarders")) {
            if (text(element.getAsJsonObject(), "userId").equals(userId)) {
                reply.addProperty("statusNum", 2);
                reply.addProperty("companyId", text(element.getAsJsonObject(), "companyId"));
                return reply;
            }
        }
        JsonObject application = application(userId);
        reply.addProperty("statusNum", application == null ? 0 : application.get("status").getAsInt());
        reply.addProperty("companyId", application == null ? "" : text(application, "companyId"));
        return reply;
    }

    private JsonObject application(String userId) {
        synchronized (applications) {
            for (JsonObject application : applications) {
                if (text(application, "userId").equals(userId)) {
                    return application;
                }
            }
        }
        return null;
    }

    private JsonObject applyForwarder(Backend.Request request) throws Backend.Unauthorized {
        JsonObject user = request.user();
        if (user.get("userType").getAsInt() != AGENT) {
            return Backend.fail("只有经纪人可以申请成为货代");
        }
        if (application(user.get("id").getAsString()) != null) {
            return Backend.fail("您已提交过申请，请等待审核");
        }
        for (String field : Arrays.asList("companyName", "companyAddress", "city", "companyMobileNum",
                "companyMainBusiness", "companyIntroduction", "companyRegNum", "companyIDCardNum",
                "companyLicenseImg", "companyIDCardImg")) {
            if (request.param(field).trim().isEmpty()) {
                return Backend.fail("申请资料不完整");
            }
        }
        JsonObject application = new JsonObject();
        application.addProperty("companyId", backend.newId());
        application.addProperty("userId", user.get("id").getAsString());
        application.addProperty("yxId", text(user, "yxId"));
        application.addProperty("avater", text(user, "avater"));
        application.addProperty("logo", request.param("logo"));
        for (String field : Arrays.asList("companyName", "companyAddress", "city", "companyMobileNum",
                "companyMainBusiness", "companyIntroduction", "companyEmail", "companyRegNum", "companyIDCardNum",
                "companyLicenseImg", "companyIDCardImg")) {
            application.addProperty(field, request.param(field).trim());
        }
        application.addProperty("status", 1);
        applications.add(application);
        return Backend.ok();
    }

    // ---------------------------------------------------------------- translations

    private JsonObject addTranslation(Backend.Request request) throws Backend.Unauthorized {
        JsonObject user = request.user();
        for (String field : Arrays.asList("content", "contactName", "contactMobile", "startTime", "endTime",
                "language", "city")) {
            if (request.param(field).trim().isEmpty()) {
                return Backend.fail("请填写完整的需求信息");
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        long start;
        long end;
        try {
            start = format.parse(request.param("startTime")).getTime();
            end = format.parse(request.param("endTime")).getTime();
        } catch (ParseException e) {
            return Backend.fail("日期格式不正确");
        }
        if (end < start) {
            return Backend.fail("结束时间不能早于开始时间");
        }
        JsonObject info = new JsonObject();
        info.addProperty("translateId", backend.newId());
        info.addProperty("contactName", request.param("contactName").trim());
        info.addProperty("contactMobile", request.param("contactMobile").trim());
        info.addProperty("createTime", System.currentTimeMillis());
        info.addProperty("startTime", start);
        info.addProperty("endTime", end);
        info.addProperty("language", name(backend, "login_languages", "code", "name", request.param("language")));
        info.addProperty("city", name(backend, "login_cities", "cityCode", "cityName", request.param("city")));
        info.addProperty("content", request.param("content").trim());
        JsonObject need = new JsonObject();
        need.addProperty("userId", user.get("id").getAsString());
        need.addProperty("languageCode", request.param("language"));
        need.addProperty("cityCode", request.param("city"));
        need.add("translateInfo", info);
        translations.add(need);
        return Backend.ok();
    }

    /** Newest first, of the language and city when the app names them. */
    private JsonObject translationList(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        String language = request.param("language");
        String city = request.param("city");
        List<JsonObject> items = new ArrayList<>();
        synchronized (translations) {
            for (JsonObject need : translations) {
                if ((language.isEmpty() || language.equals(text(need, "languageCode")))
                        && (city.isEmpty() || city.equals(text(need, "cityCode")))) {
                    JsonObject author = backend.userById(text(need, "userId"));
                    JsonObject item = new JsonObject();
                    item.add("userInfo", author == null ? new JsonObject() : userInfo(author));
                    item.add("translateInfo", need.get("translateInfo").deepCopy());
                    items.add(item);
                }
            }
        }
        Collections.reverse(items);
        JsonObject reply = Backend.ok();
        reply.addProperty("totalPage", totalPage(items));
        reply.add("translateList", Backend.page(items, request.intParam("page", 1), PAGE_SIZE));
        return reply;
    }

    // ---------------------------------------------------------------- notices

    /**
     * type 1, business: others' posts of a product type the user favours (pushFrom: those types' names);
     * type 2, comments: others' comments on the user's posts and replies to the user. Newest first.
     */
    private JsonObject pushList(Backend.Request request) throws Backend.Unauthorized {
        JsonObject user = request.user();
        String userId = user.get("id").getAsString();
        int type = request.intParam("type", 0);
        if (type != 1 && type != 2) {
            return Backend.fail("消息类型不正确");
        }
        Set<String> favoured = codes(text(user, "favorProductTypes"));
        List<JsonObject> items = new ArrayList<>();
        synchronized (backend.posts) {
            for (JsonObject post : backend.posts) {
                JsonObject postInfo = post.getAsJsonObject("postInfo");
                String authorId = text(post.getAsJsonObject("userInfo"), "userId");
                if (type == 1 && !authorId.equals(userId)) {
                    List<String> from = new ArrayList<>();
                    for (String code : codes(text(postInfo, "prodType"))) {
                        if (favoured.contains(code)) {
                            from.add(name(backend, "login_prodTypes", "productTypeCode", "productTypeName", code));
                        }
                    }
                    if (!from.isEmpty()) {
                        JsonObject author = backend.userById(authorId);
                        JsonObject postJosn = postInfo.deepCopy();
                        postJosn.addProperty("pushFrom", String.join("/", from));
                        JsonObject content = new JsonObject();
                        content.add("userJosn", author == null ? post.getAsJsonObject("userInfo").deepCopy() : userInfo(author));
                        content.add("postJosn", postJosn);
                        content.addProperty("postId", text(postInfo, "postId"));
                        items.add(push("b" + text(postInfo, "postId"), postInfo.get("createTime").getAsLong(), content));
                    }
                } else if (type == 2) {
                    for (JsonElement element : post.getAsJsonArray("commentList")) {
                        JsonObject comment = element.getAsJsonObject();
                        boolean toUser = text(comment, "type").equals("2") ? text(comment, "toUserId").equals(userId)
                                : authorId.equals(userId);
                        if (toUser && !text(comment, "userId").equals(userId)) {
                            JsonObject commenter = backend.userById(text(comment, "userId"));
                            JsonObject content = new JsonObject();
                            content.addProperty("postId", text(postInfo, "postId"));
                            content.addProperty("userName", text(comment, "userName"));
                            content.addProperty("userType", comment.get("userType").getAsInt());
                            content.addProperty("userStatus", commenter == null ? 0 : commenter.get("userStatus").getAsInt());
                            content.addProperty("avater", text(comment, "avater"));
                            content.addProperty("cmtContent", text(comment, "content"));
                            items.add(push("c" + text(comment, "commentId"), comment.get("commentTime").getAsLong(), content));
                        }
                    }
                }
            }
        }
        items.sort((a, b) -> Long.compare(b.get("pushTime").getAsLong(), a.get("pushTime").getAsLong()));
        JsonObject reply = Backend.ok();
        reply.addProperty("totalPage", totalPage(items));
        reply.add("pushList", Backend.page(items, request.intParam("page", 1), PAGE_SIZE));
        return reply;
    }

    private static JsonObject push(String pushId, long pushTime, JsonObject content) {
        JsonObject push = new JsonObject();
        push.addProperty("pushId", pushId);
        push.addProperty("pushTime", pushTime);
        push.add("content", content);
        return push;
    }

    // ---------------------------------------------------------------- teams, articles

    private JsonObject teamList(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        String city = request.param("city");
        JsonArray teams = new JsonArray();
        for (JsonElement element : backend.seedArray("find_teams")) {
            JsonObject team = element.getAsJsonObject();
            if (city.isEmpty() || city.equals(text(team, "city"))) {
                JsonObject item = team.deepCopy();
                item.addProperty("city", name(backend, "login_cities", "cityCode", "cityName", text(team, "city")));
                item.addProperty("isJoin", 0);
                teams.add(item);
            }
        }
        JsonObject reply = Backend.ok();
        reply.add("teamList", teams);
        return reply;
    }

    /** The seed's articles; their detailUrl is a path on this server. */
    private JsonObject articleList(Backend.Request request) throws Backend.Unauthorized {
        request.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : backend.seedArray("find_articles")) {
            JsonObject article = element.getAsJsonObject().deepCopy();
            article.addProperty("detailUrl", backend.baseUrl() + text(article, "detailUrl"));
            items.add(article);
        }
        JsonObject reply = Backend.ok();
        reply.addProperty("totalPage", totalPage(items));
        reply.add("articleList", Backend.page(items, request.intParam("page", 1), PAGE_SIZE));
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.get("id").getAsString());
        info.addProperty("userName", text(user, "userName"));
        info.addProperty("userType", user.get("userType").getAsInt());
        info.addProperty("userStatus", user.has("userStatus") ? user.get("userStatus").getAsInt() : 0);
        info.addProperty("avater", text(user, "avater"));
        info.addProperty("yxId", text(user, "yxId"));
        return info;
    }

    private static int totalPage(List<JsonObject> items) {
        return Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static Set<String> codes(String joined) {
        Set<String> codes = new HashSet<>();
        for (String code : joined.split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    /** The name of a code in a catalogue of the seed, or the code itself. */
    private static String name(Backend backend, String seedKey, String codeField, String nameField, String code) {
        for (JsonElement element : backend.seedArray(seedKey)) {
            if (code.equals(text(element.getAsJsonObject(), codeField))) {
                return text(element.getAsJsonObject(), nameField);
            }
        }
        return code;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
