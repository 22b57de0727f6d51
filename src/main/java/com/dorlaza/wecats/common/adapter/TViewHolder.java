package com.dorlaza.wecats.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表项的 view holder: getView 按 getResId 加载布局并调用 inflate, refresh 绑定数据
 */
public abstract class TViewHolder implements IScrollStateListener {
    protected Context context;

    protected View view;

    protected int position;

    protected abstract int getResId();

    /**
     * 查找布局中的控件
     */
    protected abstract void inflate();

    /**
     * 绑定数据
     */
    protected abstract void refresh(Object item);

    public View getView(LayoutInflater inflater) {
        context = inflater.getContext();
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onImmutable() {
    }

    @Override
    public void reclaim() {
    }
}
