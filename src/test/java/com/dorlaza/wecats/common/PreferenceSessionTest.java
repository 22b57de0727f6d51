/*
 * Round-trips a UserSession through Preference: storeSession writes it as a JSON string under
 * PREFERENCE_KEY_WECATS_USER in the default SharedPreferences, and getSession parses it back. The
 * first test checks both the stored JSON names and the restored fields. The second writes JSON by
 * hand to show how parsing treats unknown and absent fields.
 */
package com.dorlaza.wecats.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.dorlaza.wecats.common.context.Preference;
import com.dorlaza.wecats.login.bean.UserSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceSessionTest {

    @Test
    public void savedSessionIsStoredUnderItsJsonNamesAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        UserSession session = new UserSession();
        session.setAccount("13800000001");
        session.setToken("t-42");
        session.setUserId("u7");
        session.setUserType(3);
        session.setYxId("yx7");
        session.setYxToken("yxt7");
        session.setState(1);
        new Preference(context).storeSession(session);

        // Reads the raw stored string directly instead of going through Preference, so the field
        // names on disk are checked and not only the round trip.
        JsonObject json = JsonParser.parseString(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Preference.PREFERENCE_KEY_WECATS_USER, null)).getAsJsonObject();
        assertEquals("t-42", json.get("token").getAsString());
        // userType is stored as a JSON number rather than a string.
        assertEquals(3, json.get("userType").getAsInt());
        assertEquals("yx7", json.get("yxId").getAsString());

        // A fresh Preference reads back what the first one stored; no state is shared between the
        // two objects except SharedPreferences.
        UserSession back = new Preference(context).getSession();
        assertEquals("13800000001", back.getAccount());
        assertEquals("t-42", back.getToken());
        assertEquals("u7", back.getUserId());
        assertEquals(3, back.getUserType());
        assertEquals("yx7", back.getYxId());
        assertEquals("yxt7", back.getYxToken());
    }

    @Test
    public void unknownFieldsAreIgnoredAndMissingOnesKeepTheirDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so getSession on the next line already sees the planted
        // JSON.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Preference.PREFERENCE_KEY_WECATS_USER, "{\"token\":\"t-9\",\"nickName\":\"x\"}").commit();

        // The unknown nickName field causes no failure during parsing.
        UserSession back = new Preference(context).getSession();
        assertEquals("t-9", back.getToken());
        // userId is absent from the JSON, so it comes back as an empty string rather than null,
        // and the absent userType comes back as 0.
        assertEquals("", back.getUserId());
        assertEquals(0, back.getUserType());
    }
}
