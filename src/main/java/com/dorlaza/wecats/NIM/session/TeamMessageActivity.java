package com.dorlaza.wecats.NIM.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorlaza.wecats.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 群聊天界面
 */
public class TeamMessageActivity extends BaseMessageActivity {

    private static final String EXTRA_BACK_TO_CLASS = "backToClass";

    /**
     * backToClass: 返回时打开的界面，为空时回到上一个界面
     */
    public static void start(Context context, String tid, Class<? extends Activity> backToClass) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCOUNT, tid);
        intent.putExtra(EXTRA_BACK_TO_CLASS, backToClass);
        start(context, TeamMessageActivity.class, intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_activity;
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Class<?> backToClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK_TO_CLASS);
        if (backToClass != null) {
            Intent intent = new Intent(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
