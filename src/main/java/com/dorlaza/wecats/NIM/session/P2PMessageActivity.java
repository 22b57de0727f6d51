package com.dorlaza.wecats.NIM.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorlaza.wecats.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 点对点聊天界面
 */
public class P2PMessageActivity extends BaseMessageActivity {

    public static void start(Context context, String contactId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        intent.setClass(context, P2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }
}
