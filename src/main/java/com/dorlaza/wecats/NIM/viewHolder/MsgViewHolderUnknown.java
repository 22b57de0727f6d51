/*
 * Supplies a fixed layout as a message row's content and binds no message data, since both view
 * hooks are empty.
 */
package com.dorlaza.wecats.NIM.viewHolder;

import com.dorlaza.wecats.R;

/**
 * 未知消息类型
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase
{

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
    }
}
