/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's myself area. Stands in for the
 * server's profile, identification, focus, collection, own-post and update-check services, working on the
 * shared users, posts, collects and focuses.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MyselfPaths {

    /** Items a page in the lists. */
    static final int PAGE_SIZE = 10;

    private MyselfPaths() {
    }

    static void register(Backend backend) {
        backend.route("fmall/api/my/cer/status", request -> {
            JsonObject reply = Backend.ok();
            reply.addProperty("userStatus", status(request.user()));
            return reply;
        });
        backend.route("fmall/api/user/cer", request -> {
            JsonObject user = request.user();
            String image = request.param("IDImgUrl");
            if (image.isEmpty()) {
                return Backend.fail("请上传证件照片");
            }
            if (status(user) == 1) {
                return Backend.fail("您已通过认证，请不要重复认证");
            }
            user.addProperty("IDImgUrl", image);
            user.addProperty("userStatus", 2);
            return Backend.ok();
        });

        backend.route("fmall/api/my/user/info/broker", request -> info(backend, request, LoginPaths.AGENT, "agentInfo"));
        backend.route("fmall/api/my/user/info/seller", request -> info(backend, request, LoginPaths.FACTORY, "sellerInfo"));
        backend.route("fmall/api/my/user/info/buyer", request -> info(backend, request, LoginPaths.PURCHASER, "buyerInfo"));

        backend.route("fmall/api/my/info/broker/edit", request -> edit(backend, request, LoginPaths.AGENT));
        backend.route("fmall/api/my/info/buyer/edit", request -> edit(backend, request, LoginPaths.PURCHASER));

        backend.route("fmall/api/user/favor", request -> {
            JsonObject user = request.user();
            JsonObject target = backend.userById(request.param("userId"));
            if (target == null) {
                return Backend.fail("用户不存在");
            }
            if (id(target).equals(id(user))) {
                return Backend.fail("不能关注自己");
            }
            focusesOf(backend, id(user)).add(id(target));
            return Backend.ok();
        });
        backend.route("fmall/api/user/unfavor", request -> {
            JsonObject user = request.user();
            if (!focusesOf(backend, id(user)).remove(request.param("userId"))) {
                return Backend.fail("您还没有关注TA");
            }
            return Backend.ok();
        });

        backend.route("fmall/api/my/favor/broker/list", request -> focusList(backend, request, LoginPaths.AGENT, "agentList"));
        backend.route("fmall/api/my/favor/seller/list", request -> focusList(backend, request, LoginPaths.FACTORY, "sellerList"));
        backend.route("fmall/api/my/favor/buyer/list", request -> focusList(backend, request, LoginPaths.PURCHASER, "buyerList"));
        backend.route("fmall/api/my/favor/forwarder/list", request -> {
            JsonObject viewer = request.user();
            List<JsonObject> found = new ArrayList<>();
            for (String id : new ArrayList<>(focusesOf(backend, id(viewer)))) {
                JsonObject forwarder = FindPaths.forwarder(backend, id, viewer);
                if (forwarder != null) {
                    found.add(forwarder);
                }
            }
            return pageReply(found, request.intParam("page", 1), "forwarderList");
        });

        backend.route("fmall/api/my/favor/msg/list", request -> {
            JsonObject user = request.user();
            Set<String> collected = backend.collects.getOrDefault(id(user), new HashSet<>());
            List<JsonObject> found = new ArrayList<>();
            synchronized (backend.posts) {
                for (int i = backend.posts.size() - 1; i >= 0; i--) {
                    JsonObject post = backend.posts.get(i);
                    if (collected.contains(postId(post))) {
                        found.add(CirclePaths.view(backend, post, user));
                    }
                }
            }
            return pageReply(found, request.intParam("page", 1), "postList");
        });
        backend.route("fmall/api/my/msg/list", request -> {
            JsonObject user = request.user();
            String author = request.param("userId").isEmpty() ? id(user) : request.param("userId");
            List<JsonObject> found = new ArrayList<>();
            synchronized (backend.posts) {
                for (int i = backend.posts.size() - 1; i >= 0; i--) {
                    JsonObject post = backend.posts.get(i);
                    if (author.equals(authorId(post))) {
                        found.add(CirclePaths.view(backend, post, user));
                    }
                }
            }
            return pageReply(found, request.intParam("page", 1), "postList");
        });

        backend.route("fmall/api/update/android", request -> {
            JsonObject version = backend.seed.getAsJsonObject("myselfVersion").deepCopy();
            version.addProperty("downLoadUrl", apkUrl(backend, version));
            JsonObject reply = Backend.ok();
            reply.add("versionHelper", version);
            return reply;
        });
    }

    private static String apkUrl;

    /** The newest build's package, kept by the backend and served back from the URL it gives. */
    private static synchronized String apkUrl(Backend backend, JsonObject version) {
        if (apkUrl == null) {
            String name = "wecats-" + version.get("version").getAsString() + ".apk";
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            // The package served is a zip that holds only a text AndroidManifest.xml, which
            // Android cannot install. Only its file name and versionName follow the seed's
            // version. It is built once per run, so the served package keeps its first version
            // even if the seed's version changes.
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.dorlaza.wecats\" android:versionName=\""
                        + version.get("version").getAsString() + "\"/>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            apkUrl = backend.saveFile(bytes.toByteArray(), name);
        }
        return apkUrl;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static int status(JsonObject user) {
        return user.has("userStatus") ? user.get("userStatus").getAsInt() : 0;
    }

    private static int type(JsonObject user) {
        return user.has("userType") ? user.get("userType").getAsInt() : 0;
    }

    private static Set<String> focusesOf(Backend backend, String userId) {
        synchronized (backend.focuses) {
            return backend.focuses.computeIfAbsent(userId, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
        }
    }

    /** A user as the app's Agent/Factory/Purchaser JSON shows them to the viewer. */
    private static JsonObject profile(Backend backend, JsonObject user, JsonObject viewer) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("token");
        info.remove("yxToken");
        info.remove("IDImgUrl");
        info.addProperty("userId", id(user));
        info.addProperty("userType", type(user));
        info.addProperty("userStatus", status(user));
        info.addProperty("isFavorUser", focusesOf(backend, id(viewer)).contains(id(user)) ? 1 : 2);
        return info;
    }

    private static JsonObject info(Backend backend, Backend.Request request, int userType, String field) throws Backend.Unauthorized {
        JsonObject viewer = request.user();
        JsonObject user = backend.userById(request.param("userId"));
        if (user == null || type(user) != userType) {
            return Backend.fail("用户不存在");
        }
        JsonObject reply = Backend.ok();
        reply.add(field, profile(backend, user, viewer));
        return reply;
    }

    private static JsonObject focusList(Backend backend, Backend.Request request, int userType, String field) throws Backend.Unauthorized {
        JsonObject viewer = request.user();
        List<JsonObject> found = new ArrayList<>();
        for (String id : new ArrayList<>(focusesOf(backend, id(viewer)))) {
            JsonObject user = backend.userById(id);
            if (user != null && type(user) == userType) {
                found.add(profile(backend, user, viewer));
            }
        }
        return pageReply(found, request.intParam("page", 1), field);
    }

    private static JsonObject pageReply(List<JsonObject> items, int page, String field) {
        JsonObject reply = Backend.ok();
        reply.addProperty("totalPage", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.add(field, Backend.page(items, page, PAGE_SIZE));
        return reply;
    }

    /** Edits an agent's (1) or a purchaser's (3) own profile from the fields the app sends. */
    private static JsonObject edit(Backend backend, Backend.Request request, int userType) throws Backend.Unauthorized {
        JsonObject user = request.user();
        if (type(user) != userType) {
            return Backend.fail("账号类型不符");
        }
        Map<String, String> params = request.params;
        for (String name : new String[]{"userName", "userCompany", "showMobileNum", "avater", "introduction", "email",
                "userCompanyAddress", "careerTitle"}) {
            if (params.containsKey(name)) {
                user.addProperty(name, params.get(name));
            }
        }
        if (params.containsKey("englishName")) {
            user.addProperty(userType == LoginPaths.AGENT ? "enlishName" : "englishName", params.get("englishName"));
        }
        user.addProperty("sex", request.intParam("sex", 0));
        if (params.containsKey("country")) {
            user.addProperty("countryCode", params.get("country"));
            JsonObject country = find(backend.seedArray("login_countries"), "countryCode", params.get("country"));
            if (country != null && country.has("countryName")) {
                user.addProperty("country", country.get("countryName").getAsString());
            }
        }
        if (params.containsKey("city")) {
            user.add("wkCities", items(backend, params.get("city"), "login_cities", "cityCode"));
        }
        if (params.containsKey("languageList")) {
            user.add("languageList", items(backend, params.get("languageList"), "login_languages", "code"));
        }
        if (params.containsKey("favorProductList")) {
            user.add("favorProductList", items(backend, params.get("favorProductList"), "login_prodTypes", "productTypeCode"));
        }
        return Backend.ok();
    }

    /** The catalogue items (from the login area's seed lists) of the comma-joined codes, in the app's JSON form. */
    private static JsonArray items(Backend backend, String codes, String seedKey, String codeField) {
        JsonArray array = new JsonArray();
        for (String code : codes.split(",")) {
            if (code.trim().isEmpty()) {
                continue;
            }
            JsonObject found = find(backend.seedArray(seedKey), codeField, code.trim());
            if (found != null) {
                array.add(found.deepCopy());
            }
        }
        return array;
    }

    /** The first object anywhere in {@code element} whose {@code field} is {@code value}. */
    private static JsonObject find(JsonElement element, String field, String value) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).isJsonPrimitive() && value.equals(object.get(field).getAsString())) {
                return object;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonObject found = find(entry.getValue(), field, value);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                JsonObject found = find(child, field, value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String postId(JsonObject post) {
        JsonObject info = post.getAsJsonObject("postInfo");
        return info != null && info.has("postId") ? info.get("postId").getAsString() : "";
    }

    private static String authorId(JsonObject post) {
        JsonObject info = post.getAsJsonObject("userInfo");
        return info != null && info.has("userId") ? info.get("userId").getAsString() : "";
    }
}
