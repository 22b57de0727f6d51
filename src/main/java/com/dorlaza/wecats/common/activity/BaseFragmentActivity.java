package com.dorlaza.wecats.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.ActiivtyStack;
import com.dorlaza.wecats.common.widget.SystemBarTintManager;

/**
 * Does for support FragmentActivities what BaseActivity does for plain ones.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActiivtyStack.getInstance().pushActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bar_red);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyAppApplication) getApplication()).onResume();
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((MyAppApplication) getApplication()).onStop();
    }

    @Override
    protected void onDestroy() {
        ActiivtyStack.getInstance().popActivity(this);
        super.onDestroy();
    }
}
