/*
 * Part of the stand-in backend (see Backend.java): the paths of the app's login area. Stands in for the
 * server's SMS code, registration (agent, factory, purchaser), login, password reset, the NIM account
 * and the catalogues of cities, countries, languages and main products (seed.json, keys login_*).
 * Users are kept in Backend.users with their profile under the JSON names of the app's Agent, Factory
 * and Purchaser beans.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginPaths {

    /** User types as the app numbers them. */
    static final int AGENT = 1;
    static final int FACTORY = 2;
    static final int PURCHASER = 3;

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();
    /** mobile -> the last SMS code sent to it (the stand-in's SMS inbox). */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private LoginPaths(Backend backend) {
        this.backend = backend;
    }

    /** The code last sent by SMS to this mobile and not yet used, as the user reads it on the phone. */
    public static String smsCode(String mobile) {
        return codes.get(mobile);
    }

    static void register(Backend backend) {
        LoginPaths paths = new LoginPaths(backend);
        backend.route("fmall/api/sms/get/registerCode", paths::sendCode);
        backend.route("fmall/api/user/broker/reg", r -> paths.register(r, AGENT));
        backend.route("fmall/api/user/seller/reg", r -> paths.register(r, FACTORY));
        backend.route("fmall/api/user/buyer/reg", r -> paths.register(r, PURCHASER));
        backend.route("fmall/api/user/login", paths::login);
        backend.route("fmall/api/user/change/password", paths::resetPassword);
        backend.route("fmall/api/user/create/yxInfo", r -> paths.yxInfo(r, true));
        backend.route("fmall/api/user/yxInfo", r -> paths.yxInfo(r, false));
        backend.route("fmall/api/user/country/list", r -> paths.list("countries", "login_countries"));
        backend.route("fmall/api/user/wk/city", r -> paths.list("wkCities", "login_cities"));
        backend.route("fmall/api/language/list", r -> paths.list("languages", "login_languages"));
        backend.route("fmall/api/prod/types", r -> paths.list("prodTypes", "login_prodTypes"));
    }

    /** The user with this mobile, or null. */
    JsonObject userByMobile(String mobile) {
        synchronized (backend.users) {
            for (JsonObject user : backend.users) {
                if (user.has("mobile") && user.get("mobile").getAsString().equals(mobile)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * type "register": the mobile must be new; type "password": it must be registered. The code goes
     * only to the phone (smsCode); register and reset check the one the user types.
     */
    private JsonObject sendCode(Backend.Request request) {
        String mobile = request.param("mobile").trim();
        if (mobile.isEmpty()) {
            return Backend.fail("请输入手机号");
        }
        boolean known = userByMobile(mobile) != null;
        if ("register".equals(request.param("type")) && known) {
            return Backend.fail("该手机号已注册");
        }
        if ("password".equals(request.param("type")) && !known) {
            return Backend.fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return Backend.ok();
    }

    /** Checks the code sent to the mobile and uses it up. */
    private boolean takeCode(Backend.Request request) {
        String code = codes.get(request.param("mobile"));
        if (code == null || !code.equals(request.param("mobileCode"))) {
            return false;
        }
        codes.remove(request.param("mobile"));
        return true;
    }

    private JsonObject register(Backend.Request request, int userType) {
        String mobile = request.param("mobile");
        if (mobile.isEmpty() || request.param("password").isEmpty()) {
            return Backend.fail("手机号和密码不能为空");
        }
        if (userByMobile(mobile) != null) {
            return Backend.fail("该手机号已注册");
        }
        if (!takeCode(request)) {
            return Backend.fail("验证码错误");
        }
        String id = backend.newId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userId", id);
        user.addProperty("mobile", mobile);
        user.addProperty("password", request.param("password"));
        user.addProperty("userType", userType);
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("yxId", "");
        user.addProperty("yxToken", "");
        user.addProperty("userName", request.param("userName"));
        user.addProperty("avater", request.param("avater"));
        user.addProperty("email", request.param("email"));
        user.addProperty("countryCode", request.param("country"));
        user.addProperty("country", name("login_countries", "countryCode", "countryName", request.param("country")));
        user.addProperty("favorProductTypes", request.param("favorProductTypes"));
        user.add("favorProductList", items("login_prodTypes", "productTypeCode", request.param("favorProductTypes")));
        user.addProperty("showMobileNum", mobile);
        user.addProperty("userStatus", 0);
        user.addProperty("isFavorUser", 2);
        if (userType == FACTORY) {
            user.addProperty("companyName", request.param("companyName"));
            user.addProperty("companyAddress", request.param("companyAddress"));
            user.addProperty("companyIntroduction", request.param("companyIntroduction"));
            user.addProperty("careerTitle", request.param("careerTitle"));
            user.add("companyDetailImg", new JsonArray());
        } else {
            int sex = request.intParam("sex", 0);
            user.addProperty("sex", sex);
            user.addProperty("sexName", sex == 1 ? "男" : sex == 2 ? "女" : "");
            user.addProperty("birthday", request.param("birthday"));
            user.addProperty("introduction", request.param("introduction"));
            user.addProperty("city", request.param("city"));
            user.add("wkCities", items("login_cities", "cityCode", request.param("city")));
            user.addProperty("language", request.param("language"));
            user.add("languageList", items("login_languages", "code", request.param("language")));
            user.addProperty("userCompany", "");
            user.addProperty("userCompanyAddress", "");
            if (userType == PURCHASER) {
                user.addProperty("careerTitle", request.param("careerTitle"));
                user.addProperty("englishName", "");
            } else {
                user.addProperty("enlishName", "");
            }
        }
        backend.users.add(user);
        JsonObject reply = Backend.ok();
        reply.addProperty("token", user.get("token").getAsString());
        reply.addProperty("userId", id);
        return reply;
    }

    private JsonObject login(Backend.Request request) {
        JsonObject user = userByMobile(request.param("mobile"));
        if (user == null || !user.get("password").getAsString().equalsIgnoreCase(request.param("password"))) {
            return Backend.fail("手机号或密码错误");
        }
        JsonObject reply = Backend.ok();
        reply.addProperty("token", user.get("token").getAsString());
        reply.addProperty("userId", user.get("id").getAsString());
        reply.addProperty("userType", user.get("userType").getAsInt());
        return reply;
    }

    private JsonObject resetPassword(Backend.Request request) {
        JsonObject user = userByMobile(request.param("mobile"));
        if (user == null) {
            return Backend.fail("该手机号未注册");
        }
        String password = request.param("newPassword");
        if (password.isEmpty()) {
            return Backend.fail("密码不能为空");
        }
        if (!takeCode(request)) {
            return Backend.fail("验证码错误");
        }
        user.addProperty("password", password);
        return Backend.ok();
    }

    /** The user's NIM account; created on the create path, read on the other. */
    private JsonObject yxInfo(Backend.Request request, boolean create) throws Backend.Unauthorized {
        JsonObject user = request.user();
        if (create && user.get("yxId").getAsString().isEmpty()) {
            user.addProperty("yxId", "wecats" + user.get("id").getAsString());
            user.addProperty("yxToken", UUID.randomUUID().toString().replace("-", ""));
        }
        if (user.get("yxId").getAsString().isEmpty()) {
            return Backend.fail("云信账号不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("yxId", user.get("yxId").getAsString());
        info.addProperty("yxToken", user.get("yxToken").getAsString());
        JsonObject reply = Backend.ok();
        reply.add("yxUrsInfo", info);
        return reply;
    }

    private JsonObject list(String field, String seedKey) {
        JsonObject reply = Backend.ok();
        reply.add(field, backend.seedArray(seedKey).deepCopy());
        return reply;
    }

    /** The catalogue items whose codes the comma-joined list names, in its order. */
    JsonArray items(String seedKey, String codeField, String codes) {
        JsonArray found = new JsonArray();
        for (String code : codes.split(",")) {
            for (JsonElement item : backend.seedArray(seedKey)) {
                if (item.getAsJsonObject().get(codeField).getAsString().equals(code.trim())) {
                    found.add(item.deepCopy());
                }
            }
        }
        return found;
    }

    private String name(String seedKey, String codeField, String nameField, String code) {
        for (JsonElement item : items(seedKey, codeField, code)) {
            return item.getAsJsonObject().get(nameField).getAsString();
        }
        return "";
    }
}
