package com.dorlaza.wecats.NIM.cache;

/**
 * 登录云信后建立本地数据
 */
public class DataCacheManager {

    /**
     * 开始跟随群的变化；云信的通知在主线程到达
     */
    public static void buildDataCacheAsync() {
        TeamDataCache.getInstance().registerObservers(true);
    }
}
