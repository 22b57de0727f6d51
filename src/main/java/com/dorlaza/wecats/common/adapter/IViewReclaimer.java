/*
 * Callback that tears down one view, such as cancelling its async loading.
 */
package com.dorlaza.wecats.common.adapter;

import android.view.View;

public interface IViewReclaimer {
    /**
     * 做view对象的回收，如取消异步加载等
     * @param view
     */
    void reclaimView(View view);
}
