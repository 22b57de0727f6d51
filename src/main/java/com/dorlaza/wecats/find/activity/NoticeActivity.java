/*
 * Hosts either the comment list or the business-opportunity list in a frame built in code, chosen
 * by the NOTICE extra. start packs that choice with the current session's account id and a P2P
 * session type, and all of these extras become the fragment's arguments. Back presses go to the
 * fragment first.
 */
package com.dorlaza.wecats.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.find.fragment.BusinessFragment;
import com.dorlaza.wecats.find.fragment.CommentFragment;

/**
 * 商机 / 评论：BusinessFragment 或 CommentFragment 的宿主，参数 "account"（用户自己的云信账号）和 "type"
 */
public class NoticeActivity extends FragmentActivity {
    public static final String NOTICE = "notice";
    public static final int BUSINESS = 1;
    public static final int COMMENT = 2;

    private TFragment fragment;

    public static void start(Context context, int notice) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra(NOTICE, notice);
        // Reads the session from AppContext, so a session must exist whenever start is called.
        intent.putExtra("account", AppContext.getInstance().getSession().getYxId());
        intent.putExtra("type", SessionTypeEnum.P2P);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The frame needs this id because the transaction below adds the fragment into it by id.
        container.setId(R.id.message_fragment_container);
        setContentView(container);
        // A missing extra defaults to BUSINESS, and any value other than COMMENT (2) also yields
        // BusinessFragment; for example, 5 opens the business list.
        fragment = getIntent().getIntExtra(NOTICE, BUSINESS) == COMMENT ? new CommentFragment() : new BusinessFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.message_fragment_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The activity closes as usual only when the fragment's onBackPressed returns false.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
