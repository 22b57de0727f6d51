package com.dorlaza.wecats.myself;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.login.bean.UserSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import backend.Backend;

/** Accounts for the myself tests: a user of the stand-in backend, and the app logged in as one. */
final class MyselfUsers {

    private MyselfUsers() {
    }

    /** A registered user of the given type (1 agent, 2 factory, 3 purchaser), as the login paths keep them. */
    static JsonObject register(int userType, String userName) {
        Backend backend = TestSupport.backend();
        String id = backend.newId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userId", id);
        user.addProperty("mobile", "139" + (10000000 + Integer.parseInt(id)));
        user.addProperty("userType", userType);
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("yxId", "wecats" + id);
        user.addProperty("userName", userName);
        user.addProperty("avater", "");
        user.addProperty("email", "");
        user.addProperty("country", "中国");
        user.addProperty("countryCode", "CN");
        user.addProperty("showMobileNum", "");
        user.addProperty("userStatus", 0);
        user.addProperty("sex", 1);
        user.addProperty("introduction", "");
        user.addProperty("userCompany", userName + "公司");
        user.addProperty("userCompanyAddress", "");
        user.addProperty("companyName", userName + "工厂");
        user.addProperty("companyAddress", "宁波");
        user.addProperty("companyIntroduction", "");
        user.add("companyDetailImg", new JsonArray());
        user.add("languageList", new JsonArray());
        user.add("favorProductList", new JsonArray());
        user.add("wkCities", new JsonArray());
        backend.users.add(user);
        return user;
    }

    /** The app started with this user's saved session, as after a login. */
    static MyAppApplication logIn(JsonObject user) {
        UserSession session = new UserSession();
        session.setToken(user.get("token").getAsString());
        session.setUserId(user.get("id").getAsString());
        session.setUserType(user.get("userType").getAsInt());
        session.setYxId(user.get("yxId").getAsString());
        MyAppApplication app = (MyAppApplication) RuntimeEnvironment.getApplication();
        app.getPreference().storeSession(session);
        app.onCreate();
        return app;
    }
}
