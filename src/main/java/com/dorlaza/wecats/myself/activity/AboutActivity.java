/*
 * Shows the about screen: onCreate loads the layout, findViews binds the title bar and version
 * text views and wires the return button to finish, and initViewData then writes the version
 * string taken from Repository into the date view.
 */
package com.dorlaza.wecats.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.utils.Repository;

public class AboutActivity extends BaseActivity {
    private TextView versionGit;
    private TextView versionDate;
    private TextView titleName;

    private Button btn_title_return;
    private String teamName = "北京外贸交友群1";
    private String accounts;
    private String teamIntroduce = "群介绍：进群要求：卖得起萌，耍得起二，扮得了萝莉，演得了女王，当的了屌丝，装的了高富帅，" +
            "晒得了下线，红得了脸额，玩得起小清新，咽得下重口味，" +
            "听得了音乐会，吃得了大排档。你准备好了么?Come on baby 赐你满满正能量。";
    private String teamId = "4051669";
    private String reason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // findViews must run first, because initViewData writes into versionDate, which is only
        // bound there.
        findViews();
        initViewData();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        versionGit = (TextView) findViewById(R.id.version_detail_git);
        versionDate = (TextView) findViewById(R.id.version_detail_date);
        titleName = (TextView) findViewById(R.id.title_name);

        btn_title_return = (Button) findViewById(R.id.title_return);
        // The shared title bar's return button is made visible here, and its click listener closes
        // this screen.
        btn_title_return.setVisibility(View.VISIBLE);
        titleName.setText(R.string.about);
        // 返回
        btn_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    private void initViewData() {
        // The label is joined to the text returned by Repository.GetTVersion().getString().
        versionDate.setText("版本号:" + Repository.GetTVersion().getString());
    }
}
