/*
 * Holds the proxy server of an access point; DeviceInfo.isWapApn treats a set proxy as marking a
 * WAP access point.
 */
package com.dorlaza.wecats.common.bean;

/**
 * 接入点: WAP 接入点带代理服务器
 */
public class APN {
    private Server proxyServer;

    public Server getProxyServer() {
        return proxyServer;
    }

    public void setProxyServer(Server proxyServer) {
        this.proxyServer = proxyServer;
    }
}
