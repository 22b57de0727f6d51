/*
 * Holds process-wide in-memory state in one eagerly created instance: login beans, device info,
 * the loaded AppConfig, string maps keyed by gameEn, and assorted UI and version flags. The
 * instance is built when the class initialises, so the first getInstance call also runs
 * AppConfig.loadConfig. Nothing here is persisted. The beans start as empty objects, setters
 * replace them, and the state lasts only as long as the process.
 */
package com.dorlaza.wecats.common.context;

import android.content.Context;

import com.dorlaza.wecats.common.bean.DeviceInfo;
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.login.bean.UserSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AppContext {
    /**
     * Created during class initialisation, so getInstance never returns null.
     */
    private static AppContext instance = new AppContext();
    private DeviceInfo deviceInfo;
    private UserSession session;
    private Agent agent;
    private Factory factory;
    private Purchaser purchaser;

    /**
     * Maps a gameEn key to a period string; get returns null for a key never set.
     */
    private final HashMap<String, String> combineMissNumberPeriod = new HashMap<>();


    private final AppConfig appConfig;
    /**
     * Held weakly so this long-lived singleton does not keep a finished activity from being
     * collected.
     */
    public WeakReference<Context> currentActivity;
    private Context context;
    private String version;
    private String downLoadUrl;
    private boolean hasNewVer;
    private final HashMap<String, String> periodStatus;
    private boolean isRunning;

    private Object tempObject;
    private boolean newUser;
    private boolean hasNewActivity;
    private String beginEndTime;
    /**
     * Starts true, unlike the other flags, and stays true until a caller sets it false.
     */
    private boolean isFirstRequestJiajiang = true;
    private boolean isShowActivity;

    //主界面activity存活标识
    private boolean mainActivityRunning;

    //是否是前台界面的标识
    public static boolean IS_ON_STAGE_ACTIVITY = true;
    public static String MY_STOP_TIME_FLAG = "my_stop_timeflag";

    /**
     * Private, so getInstance is the only way in. Each bean starts as a new empty object rather
     * than null, and the config is loaded here once per process.
     */
    private AppContext() {
        this.deviceInfo = new DeviceInfo();
        this.session = new UserSession();
        this.agent = new Agent();
        this.factory = new Factory();
        this.purchaser = new Purchaser();
        this.periodStatus = new HashMap<>();
        this.appConfig = new AppConfig();
        this.appConfig.loadConfig();
    }

    public boolean isMainActivityRunning() {
        return mainActivityRunning;
    }


    public String getCombineMissNumberPeriod(String gameEn) {
        return combineMissNumberPeriod.get(gameEn);
    }

    public void setCombineMissNumberPeriod(String gameEn, String period) {
        combineMissNumberPeriod.put(gameEn, period);
    }

    public void setMainActivityRunning(boolean mainActivityRunning) {
        this.mainActivityRunning = mainActivityRunning;
    }


    public boolean isShowActivity() {
        return isShowActivity;
    }

    public void setShowActivity(boolean isShowActivity) {
        this.isShowActivity = isShowActivity;
    }

    public boolean isFirstRequestJiajiang() {
        return isFirstRequestJiajiang;
    }

    public void setFirstRequestJiajiang(boolean isFirstRequestJiajiang) {
        this.isFirstRequestJiajiang = isFirstRequestJiajiang;
    }

    public boolean isHasNewActivity() {
        return hasNewActivity;
    }

    public void setHasNewActivity(boolean hasNewActivity) {
        this.hasNewActivity = hasNewActivity;
    }

    public String getBeginEndTime() {
        return beginEndTime;
    }

    public void setBeginEndTime(String beginEndTime) {
        this.beginEndTime = beginEndTime;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public Object getTempObject() {
        return tempObject;
    }

    public void setTempObject(Object tempObject) {
        this.tempObject = tempObject;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }


    /**
     * Overwrites any earlier hint for the same gameEn; getPeriodStatus returns null for unknown
     * keys.
     */
    public void setPeriodStatus(String gameEn, String hint) {
        this.periodStatus.put(gameEn, hint);
    }

    public String getPeriodStatus(String gameEn) {
        return this.periodStatus.get(gameEn);
    }


    public boolean isHasNewVer() {
        return hasNewVer;
    }

    public void setHasNewVer(boolean hasNewVer) {
        this.hasNewVer = hasNewVer;
    }

    /**
     * Returns null both when no activity was ever set and when the referenced one has been
     * collected.
     */
    public Context getCurrentActivity() {
        if (currentActivity != null)
            return currentActivity.get();
        else
            return null;
    }

    /**
     * A null argument is still wrapped, so getCurrentActivity then returns null as well.
     */
    public void setCurrentActivity(Context currentActivity) {
        this.currentActivity = new WeakReference<>(currentActivity);
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Ignores null, so getDeviceInfo never returns null; setSession below follows the same rule.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            this.deviceInfo = deviceInfo;
        }
    }

    public UserSession getSession() {
        return session;
    }

    public void setSession(UserSession session) {
        if (session != null) {
            this.session = session;
        }
    }

    public Agent getAgent() {
        return agent;
    }

    /**
     * Unlike setDeviceInfo and setSession, this accepts null, so getAgent can return null
     * afterward; setFactory and setPurchaser behave the same way.
     */
    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public Factory getFactory() {
        return factory;
    }

    public void setFactory(Factory factory) {
        this.factory = factory;
    }

    public Purchaser getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(Purchaser purchaser) {
        this.purchaser = purchaser;
    }



    public static AppContext getInstance() {
        return instance;
    }



    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Kept as a strong reference, unlike currentActivity.
     */
    public void setContext(Context context) {
        this.context = context;
    }


}
