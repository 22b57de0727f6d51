/*
 * Settings screen with a list of two text rows, about and check update, plus a footer logout
 * button and a back button that finishes. Row 0 opens AboutActivity. Row 1 sends a version request
 * whose response reaches onAPPRequestCompleted. There isNewer compares the server version with
 * Repository.GetTVersion(), and the result either starts an APK download or reports the app is
 * current. Logout calls MainActivity.logout, finishes, then logs out of the NIM SDK.
 */
package com.dorlaza.wecats.myself.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.bean.VersionHelper;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.request.VersionRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.response.VersionResponse;
import com.dorlaza.wecats.common.utils.APKDownloader;
import com.dorlaza.wecats.common.utils.Repository;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;

/**
 * 设置：关于、检查更新、退出登录
 */
public class SettingsActivity extends BaseActivity implements APPRequestObserver, AdapterView.OnItemClickListener {
    private TextView titleName;
    private Button btn_title_return;
    private ListView settingsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        btn_title_return = (Button) findViewById(R.id.title_return);
        btn_title_return.setVisibility(View.VISIBLE);
        titleName.setText(R.string.settings);
        btn_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingsListView = (ListView) findViewById(R.id.settings_listview);
        // Passing the ListView with attachToRoot false lets the footer's layout params resolve
        // against the list without adding it there. addFooterView adds it.
        View footer = getLayoutInflater().inflate(R.layout.settings_logout_footer, settingsListView, false);
        footer.findViewById(R.id.settings_button_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出登录
                MainActivity.logout(SettingsActivity.this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            }
        });
        // The footer is added before setAdapter, which older Android versions require.
        settingsListView.addFooterView(footer);
        settingsListView.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_item_base, R.id.title_label,
                new String[]{getString(R.string.setting_about), getString(R.string.check_update)}));
        settingsListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at position 2, so taps on the row outside its button match neither
        // branch and do nothing.
        if (position == 0) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (position == 1) {
            // 检查更新
            VersionRequest mVersionRequest = new VersionRequest();
            mVersionRequest.getVersionInfo();
            mVersionRequest.setObserver(this);
        }
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.EVersionResponse) {
            VersionResponse mVersionResponse = (VersionResponse) response;
            if (mVersionResponse.isSuccessful()) {
                VersionHelper versionHelper = mVersionResponse.getVersionHelper();
                // For example, server "1.3" against current "1.2.9" is newer, so the download
                // starts. Equal versions show the up-to-date message.
                if (isNewer(versionHelper.getVersion(), Repository.GetTVersion().getString())) {
                    new APKDownloader(this, versionHelper.getDownLoadUrl()).download();
                } else {
                    AlertMessage.show(this, "已是最新版本");
                }
            } else {
                // Responses of other types are ignored.
                AlertMessage.show(this, mVersionResponse.getResultDesc());
            }
        }
    }

    /**
     * 比较点分版本号，如 "1.2.10" 比 "1.2.9" 新
     */
    private static boolean isNewer(String server, String current) {
        String[] s = server.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(s.length, c.length); i++) {
            int a = i < s.length ? number(s[i]) : 0;
            int b = i < c.length ? number(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    /**
     * Non-digits are removed before parsing: "3-beta" gives 3, "rc" gives 0, and "2a1" gives 21. A
     * run of digits above Integer.MAX_VALUE makes parseInt throw NumberFormatException.
     */
    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
