package com.dorlaza.wecats.myself;

import com.dorlaza.wecats.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Accounts for the myself tests: a user of the stand-in backend with the profile fields the myself screens show. */
final class MyselfUsers {

    private MyselfUsers() {
    }

    /** A registered user of the given type (1 agent, 2 factory, 3 purchaser), as the login paths keep them. */
    static JsonObject register(int userType, String userName) {
        JsonObject user = TestSupport.user(userType, userName);
        user.addProperty("email", "");
        user.addProperty("country", "中国");
        user.addProperty("countryCode", "CN");
        user.addProperty("showMobileNum", "");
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
        return user;
    }
}
