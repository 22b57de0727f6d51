package com.dorlaza.wecats.mall;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.login.bean.UserSession;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** A purchaser known to the stand-in backend, with the app's session saved as login leaves it. */
final class MallTestUser {

    private MallTestUser() {
    }

    static void logIn() {
        Backend backend = TestSupport.backend();
        JsonObject user = backend.userById("mall-buyer");
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", "mall-buyer");
            user.addProperty("userId", "mall-buyer");
            user.addProperty("mobile", "13800000077");
            user.addProperty("userType", 3);
            user.addProperty("token", "mall-buyer-token");
            user.addProperty("yxId", "wecatsmall-buyer");
            backend.users.add(user);
        }
        UserSession session = new UserSession();
        session.setToken("mall-buyer-token");
        session.setUserId("mall-buyer");
        session.setUserType(3);
        MyAppApplication app = (MyAppApplication) RuntimeEnvironment.getApplication();
        app.getPreference().storeSession(session);
        app.onCreate();
    }
}
