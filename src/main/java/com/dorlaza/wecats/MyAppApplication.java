package com.dorlaza.wecats;

import android.app.Application;
import android.text.TextUtils;

import com.dorlaza.wecats.NIM.cache.DataCacheManager;
import com.dorlaza.wecats.NIM.sys.ScreenUtil;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.context.Preference;
import com.dorlaza.wecats.common.http.CustomUncaughtExceptionHandler;
import com.dorlaza.wecats.common.utils.IntentUtils;
import com.dorlaza.wecats.login.bean.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * The app's process: sets up AppContext and restores the saved session, so that a restart keeps the user logged in.
 */
public class MyAppApplication extends Application {

    private Preference preference;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext appContext = AppContext.getInstance();
        appContext.setContext(this);
        preference = new Preference(this);
        appContext.setSession(preference.getSession());
        appContext.setAgent(preference.getAgent());
        appContext.setFactory(preference.getFactory());
        appContext.setPurchaser(preference.getPurchaser());
        UserSession session = appContext.getSession();
        if (!TextUtils.isEmpty(session.getToken())) {
            // The saved session signs in to NIM again, as LoginActivity does after a login.
            NIMClient.getService(AuthService.class).login(new LoginInfo(session.getYxId(), session.getYxToken()));
            DataCacheManager.buildDataCacheAsync();
        }
        ScreenUtil.init(this);
        IntentUtils.initAction(getPackageName());
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
    }

    public Preference getPreference() {
        return preference;
    }

    /** Called by each screen when it comes to the front. */
    public void onResume() {
        AppContext.IS_ON_STAGE_ACTIVITY = true;
    }

    /** Called by each screen when it stops; the time is kept under AppContext.MY_STOP_TIME_FLAG. */
    public void onStop() {
        AppContext.IS_ON_STAGE_ACTIVITY = false;
        preference.putLong(AppContext.MY_STOP_TIME_FLAG, System.currentTimeMillis());
    }
}
