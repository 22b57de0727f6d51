/*
 * Persists settings and cached objects in the application's default SharedPreferences. Primitive
 * values go through thin get/put wrappers with per-call defaults. Beans and lists are turned into
 * JSON strings with JsonSerializer under fixed keys and rebuilt on read. Each store method writes
 * null to clear its key, and the matching reader then builds a fresh empty object or list, so a
 * missing key still yields a non-null result. All writes go through methods synchronized on the
 * instance and commit synchronously.
 */
package com.dorlaza.wecats.common.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.mall.bean.MainCategoryItem;
import com.dorlaza.wecats.mall.bean.MinCateListItem;

import java.util.ArrayList;
import java.util.List;

public class Preference{
    public final static boolean PREFERENCE_DEFAULT_VALUE_VIBRATE_CHOOSING = true;
    public final static boolean PREFERENCE_DEFAULT_VALUE_SUPPORT_LANDSCAPE = true;

    /**
     * Stored data is looked up by these exact strings, so changing one, including spellings such
     * as the value behind PREFERENCE_KEY_WECATS_FACRORY, leaves earlier saved values unreachable.
     */
    public final static String PREFERENCE_KEY_WECATS_USER = "weCats_user";
    public final static String PREFERENCE_KEY_WECATS_AGENT = "weCats_agent";
    public final static String PREFERENCE_KEY_WECATS_FACRORY = "weCats_factory";
    public final static String PREFERENCE_KEY_WECATS_PURCHASER = "weCats_purchaser";
    public final static String PREFERENCE_KEY_WECATS_NOTICES = "weCats_notices";
    public final static String PREFERENCE_KEY_WECATS_VERSION = "weCats_version";



    public final static String PREFERENCE_KEY_FLAG_FIRST_INSTALLATION = "first_installation";
    public final static String PREFERENCE_KEY_SETTING_SUPPORT_LANDSCAPE = "setting_support_landscape";
    public final static String PREFERENCE_KEY_3G_NO_PIC = "key_3g_no_pic";
    public final static String PREFERENCE_KEY_CUSTOM_SERVER = "custom_server";
    public final static String PREFERENCE_KEY_ADDRESS_LOCATION = "address_location";
    public final static String PREFERENCE_KEY_ADDRESS_LATITUDE = "address_latitude";
    public final static String PREFERENCE_KEY_ADDRESS_LONGITUDE = "address_longitude";
    public final static String PREFERENCE_KEY_ADDRESS_DETIAL = "address_detial";
    public final static String PREFERENCE_KEY_ADDRESS_CITY = "address_city";
    public final static String PREFERENCE_KEY_ADDRESS_STREET = "address_street";
    public final static String PREFERENCE_KEY_SHOW_REDUSER = "circle_show_reduser";
    public final static String PREFERENCE_KEY_APP_USERS = "app_users";
    public final static String PREFERENCE_KEY_CIRCLE_POST_INPUT = "circle_post_input";
    public final static String PREFERENCE_KEY_CIRCLE_COMMENT_INPUT = "circle_comment_input";
    public final static String PREFERENCE_KEY_SHOW_POST_LIST_USERGUIDE = "show_post_list_userguide";

    public final static String PREFERENCE_KEY_REFRESH_TIME_PERIOD_INFO = "refresh_time_period_info";
    public final static String PREFERENCE_KEY_REFRESH_TIME_AWARD_INFO = "refresh_time_award_info";

    public final static String PREFERENCE_KEY_CIRCLE_READ_RECORD = "circle_read_record";
    public final static String PREFERENCE_KEY_CIRCLE_EVENT = "circle_event";

    public final static String CACHE_KEY_POST_LIST = "circle_cache_post_list";
    public final static String CACHE_KEY_CATE_LIST = "category_cache_cate_list";
    public final static String CACHE_KEY_RECOMMENT_LIST = "category_cache_recomment_list";
    public final static String KEY_RECENT_AT = "recent_at_users";
    /**
     * These private keys are reached only through the dedicated accessors below, which also fix
     * each key's default.
     */
    private final static String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
    private final static String KEY_EARPHONE_MODE = "KEY_EARPHONE_MODE";
    private final static String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    private final static String KEY_TEAM_ANNOUNCE_CLOSED = "team_announce_closed";
    private final static String KEY_DOWNTIME_TOGGLE = "down_time_toggle";
    /**
     * Taken from the default preferences file, which any other code using PreferenceManager
     * defaults shares, so key names must not clash.
     */
    private final SharedPreferences prefs;

    public Preference(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setNotificationToggle(boolean on) {
        putBoolean(KEY_SB_NOTIFY_TOGGLE, on);
    }

    /**
     * Defaults to true, so notifications count as on until explicitly turned off;
     * getDownTimeToggle defaults to false instead.
     */
    public boolean getNotificationToggle() {
        return getBoolean(KEY_SB_NOTIFY_TOGGLE, true);
    }

    public void setDownTimeToggle(boolean on) {
        putBoolean(KEY_DOWNTIME_TOGGLE, on);
    }

    public boolean getDownTimeToggle() {
        return getBoolean(KEY_DOWNTIME_TOGGLE, false);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /**
     * A missing key reads as 0, which cannot be told apart from a stored 0; the two-argument form
     * lets the caller pick a distinguishable default.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Synchronized on this instance, so writers through two different Preference objects do not
     * exclude each other. commit writes synchronously and its boolean result is discarded; the
     * other put methods share this pattern.
     */
    public synchronized void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public synchronized void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string, not null, for a missing key.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }



    public void setEarPhoneModeEnable(boolean on) {
        putBoolean(KEY_EARPHONE_MODE, on);
    }

    /**
     * Reads true when the mode was never set.
     */
    public boolean isEarPhoneModeEnable() {
        return getBoolean(KEY_EARPHONE_MODE, true);
    }



    /**
     * ****************************** 通知栏开关  ***********************************
     */

    public synchronized void storeNotificationConfig(StatusBarNotificationConfig config) {
        // A null config writes null, which SharedPreferences treats as removing the key, so the
        // next getNotificationConfig falls back to defaults.
        SharedPreferences.Editor editor = prefs.edit();
        if (config == null) {
            editor.putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        } else {
            editor.putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, JsonSerializer.getInstance().serialize(config));
        }
        editor.commit();
    }

    /**
     * Starts from a new default config and replaces it only when JSON was stored, so a cleared or
     * never-saved key yields a default-constructed config.
     */
    public StatusBarNotificationConfig getNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        String configJson = prefs.getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (configJson != null) {
            config = JsonSerializer.getInstance().deserialize(configJson, StatusBarNotificationConfig.class);
        }

        return config;
    }







    /**
     * Same pattern as the notification config: the bean is serialized to JSON under a fixed key,
     * and null removes the key.
     */
    public synchronized void storeSession(UserSession user) {
        SharedPreferences.Editor editor = prefs.edit();
        if (user == null) {
            editor.putString(PREFERENCE_KEY_WECATS_USER, null);
        } else {
            editor.putString(PREFERENCE_KEY_WECATS_USER, JsonSerializer.getInstance().serialize(user));
        }
        editor.commit();
    }

    /**
     * Returns a new empty UserSession when nothing is stored, so callers get an object rather than
     * null.
     */
    public UserSession getSession() {
        UserSession user = new UserSession();
        String userJson = prefs.getString(PREFERENCE_KEY_WECATS_USER, null);
        if (userJson != null) {
            user = JsonSerializer.getInstance().deserialize(userJson, UserSession.class);
        }

        return user;
    }

    public synchronized void storeAgent(Agent agent) {
        SharedPreferences.Editor editor = prefs.edit();
        if (agent == null) {
            editor.putString(PREFERENCE_KEY_WECATS_AGENT, null);
        } else {
            editor.putString(PREFERENCE_KEY_WECATS_AGENT, JsonSerializer.getInstance().serialize(agent));
        }
        editor.commit();
    }

    /**
     * getFactory and getPurchaser below mirror this reader with their own key and bean type.
     */
    public Agent getAgent() {
        Agent agent = new Agent();
        String userJson = prefs.getString(PREFERENCE_KEY_WECATS_AGENT, null);
        if (userJson != null) {
            agent = JsonSerializer.getInstance().deserialize(userJson, Agent.class);
        }

        return agent;
    }

    public synchronized void storeFactory(Factory factory) {
        SharedPreferences.Editor editor = prefs.edit();
        if (factory == null) {
            editor.putString(PREFERENCE_KEY_WECATS_FACRORY, null);
        } else {
            editor.putString(PREFERENCE_KEY_WECATS_FACRORY, JsonSerializer.getInstance().serialize(factory));
        }
        editor.commit();
    }

    public Factory getFactory() {
        Factory factory = new Factory();
        String userJson = prefs.getString(PREFERENCE_KEY_WECATS_FACRORY, null);
        if (userJson != null) {
            factory = JsonSerializer.getInstance().deserialize(userJson, Factory.class);
        }

        return factory;
    }

    public synchronized void storePurchaser(Purchaser puchaser) {
        SharedPreferences.Editor editor = prefs.edit();
        if (puchaser == null) {
            editor.putString(PREFERENCE_KEY_WECATS_PURCHASER, null);
        } else {
            editor.putString(PREFERENCE_KEY_WECATS_PURCHASER, JsonSerializer.getInstance().serialize(puchaser));
        }
        editor.commit();
    }

    public Purchaser getPurchaser() {
        Purchaser puchaser = new Purchaser();
        String userJson = prefs.getString(PREFERENCE_KEY_WECATS_PURCHASER, null);
        if (userJson != null) {
            puchaser = JsonSerializer.getInstance().deserialize(userJson, Purchaser.class);
        }

        return puchaser;
    }

    /**
     * Stores the whole list as one JSON string, so each call replaces the previously cached list
     * entirely.
     */
    public synchronized void storePostList(List<PostItem> postList) {
        SharedPreferences.Editor editor = prefs.edit();
        if (postList == null) {
            editor.putString(CACHE_KEY_POST_LIST, null);
        } else {
            editor.putString(CACHE_KEY_POST_LIST, JsonSerializer.getInstance().serialize(postList));
        }
        editor.commit();
    }
    /**
     * The element class is passed separately because the generic element type is erased at runtime
     * and ArrayList.class alone does not name MainCategoryItem.
     */
    public ArrayList<MainCategoryItem> getCateList() {
        ArrayList<MainCategoryItem> list = new ArrayList<>();
        String listJson = prefs.getString(CACHE_KEY_CATE_LIST, null);
        if (listJson != null) {
            list = JsonSerializer.getInstance().deserialize(listJson, ArrayList.class, MainCategoryItem.class);
        }
        return list;
    }

    /**
     * Writes the cache that getCateList reads back; null removes it.
     */
    public synchronized void storeCateList(List<MainCategoryItem> cateList) {
        SharedPreferences.Editor editor = prefs.edit();
        if (cateList == null) {
            editor.putString(CACHE_KEY_CATE_LIST, null);
        } else {
            editor.putString(CACHE_KEY_CATE_LIST, JsonSerializer.getInstance().serialize(cateList));
        }
        editor.commit();
    }
    /**
     * Reads what storePostList wrote under the same key; absent data gives a new empty list.
     */
    public ArrayList<PostItem> getPostList() {
        ArrayList<PostItem> list = new ArrayList<>();
        String listJson = prefs.getString(CACHE_KEY_POST_LIST, null);
        if (listJson != null) {
            list = JsonSerializer.getInstance().deserialize(listJson, ArrayList.class, PostItem.class);
        }
        return list;
    }
    /**
     * Caches the recomment list the same way as the post and category lists.
     */
    public synchronized void storeRecommentList(List<MinCateListItem> list) {
        SharedPreferences.Editor editor = prefs.edit();
        if (list == null) {
            editor.putString(CACHE_KEY_RECOMMENT_LIST, null);
        } else {
            editor.putString(CACHE_KEY_RECOMMENT_LIST, JsonSerializer.getInstance().serialize(list));
        }
        editor.commit();
    }
    /**
     * Passes MinCateListItem for the same erasure reason as getCateList.
     */
    public ArrayList<MinCateListItem> getRecommentList() {
        ArrayList<MinCateListItem> list = new ArrayList<>();
        String listJson = prefs.getString(CACHE_KEY_RECOMMENT_LIST, null);
        if (listJson != null) {
            list = JsonSerializer.getInstance().deserialize(listJson, ArrayList.class, MinCateListItem.class);
        }
        return list;
    }
}
