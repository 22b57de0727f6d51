/*
 * Common parent for the app's activities. It registers each instance with ActiivtyStack in
 * onCreate and removes it in onDestroy. On KitKat and later it makes the status bar translucent
 * and tints it. It sets the orientation from a preference on every start. It reports resume and
 * stop to MyAppApplication and marks itself current in AppContext. It also shows or hides the soft
 * keyboard, with a delayed variant that runs on a Handler shared by all subclasses, and reports
 * destruction on old API levels.
 */
package com.dorlaza.wecats.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.ActiivtyStack;
import com.dorlaza.wecats.common.widget.SystemBarTintManager;

/**
 * Base activity which contains methods used by other activities
 */
public class BaseActivity extends Activity {
    /**
     * Static, so one main-looper Handler is shared by every activity instance; it is created
     * lazily by getHandler.
     */
    private static Handler handler;
    /**
     * Set only after super.onDestroy; read by isDestroyedCompatible below API 17.
     */
    private boolean destroyed = false;
    /**
     * Assigned only in onCreate when SDK_INT is KitKat or later; otherwise it stays null.
     */
    SystemBarTintManager tintManager;
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the stack already holds this activity while subclass
        // setup runs.
        ActiivtyStack.getInstance().pushActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bar_red);//通知栏所需颜色
            tintManager.setNavigationBarTintEnabled(true);
            // Resource 0 is passed as the navigation bar tint.
            tintManager.setNavigationBarTintResource(0);
        }

        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Setting or clearing only this bit leaves the other window flags untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setOrientation() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true, so landscape is allowed unless the user turned it off.
        boolean open = sp.getBoolean("setting_support_landscape", true);

        if (open) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void setStatusBarTintColor(int rColor) {
        // Depends on tintManager, which onCreate assigns only on KitKat and later.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(rColor);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so the requested orientation is in place each time the
        // activity becomes visible.
        setOrientation();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyAppApplication) getApplication()).onResume();
        // Each resumed activity replaces the previous one as AppContext's current activity.
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((MyAppApplication) getApplication()).onStop();
    }

    @Override
    protected void onDestroy() {
        // Leaves the stack before super.onDestroy runs.
        ActiivtyStack.getInstance().popActivity(this);
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Show or hide keyboard
     * 
     * @param isShow
     */
    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (isShow) {
            // With no focused view, SHOW_FORCED toggles the input method for the window instead of
            // targeting a view.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            // Hiding needs a window token from the focused view, so nothing happens when no view
            // has focus.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void showKeyboardDelayed(View focus) {
        final View viewToFocus = focus;

        if (focus != null) {
            focus.requestFocus();
        }
        // Waits 200 ms after requestFocus. The keyboard is shown only if the view still has focus
        // then, or if no view was given.
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (viewToFocus == null || viewToFocus.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }

    protected boolean isCompatible(int apiLevel) {
        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }

    public boolean isDestroyedCompatible() {
        // API 17 and later use the platform isDestroyed. Earlier versions count the activity as
        // gone once onDestroy set the flag or once it is finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

}
