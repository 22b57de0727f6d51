package com.dorlaza.wecats.NIM.session;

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
        start(context, P2PMessageActivity.class, intent);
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
