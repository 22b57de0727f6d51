package com.dorlaza.wecats.NIM.viewHolder;

import com.dorlaza.wecats.common.adapter.TViewHolder;

/**
 * 消息项的 view holder: 子类给出内容布局, 查找内容控件并绑定消息
 */
public abstract class MsgViewHolderBase extends TViewHolder {

    protected Object message;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    @Override
    protected final int getResId() {
        return getContentResId();
    }

    @Override
    protected final void inflate() {
        inflateContentView();
    }

    @Override
    protected void refresh(Object item) {
        message = item;
        bindContentView();
    }
}
