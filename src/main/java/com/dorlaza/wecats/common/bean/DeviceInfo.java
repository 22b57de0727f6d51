/*
 * Carries the screen size in pixels and the current access point, and derives from the access
 * point whether traffic goes through a WAP proxy.
 */
package com.dorlaza.wecats.common.bean;

/**
 * 设备信息: 屏幕尺寸与当前接入点
 */
public class DeviceInfo {
    private int widthPixels;
    private int heightPixels;
    private APN apn;

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public APN getApn() {
        return apn;
    }

    public void setApn(APN apn) {
        this.apn = apn;
    }

    /**
     * 接入点带代理服务器时为 WAP 接入点
     */
    public boolean isWapApn() {
        // False when no access point is set, so a missing APN never counts as WAP.
        return apn != null && apn.getProxyServer() != null;
    }
}
