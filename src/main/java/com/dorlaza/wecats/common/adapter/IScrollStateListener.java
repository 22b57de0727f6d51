/*
 * Callback pair: one for when visible views have settled, one to release retained objects.
 */
package com.dorlaza.wecats.common.adapter;

public interface IScrollStateListener {
    //IMMUTABLE的定义为所有待显示的view视图的加载及复用都处理完毕
    void onImmutable();
    //回收已经常驻在内存的对象，此时已经处于后台，不再需要加载
    void reclaim();
}
