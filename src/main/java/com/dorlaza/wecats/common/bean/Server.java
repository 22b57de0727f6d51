/*
 * Splits a server location into address and port once, at construction, and keeps the full text as
 * given.
 */
package com.dorlaza.wecats.common.bean;

/**
 * 服务器地址, 形如 "host[:port]/", 不带协议
 */
public class Server {
    private String url;
    private String address;
    private int port = 80;

    public Server(String url) {
        this.url = url;
        // Only the part before the first slash is read: "host:8080/wap" gives "host:8080", then
        // address "host" and port 8080. Without a colon the port stays 80, and a non-numeric port
        // makes parseInt throw NumberFormatException.
        String host = url.split("/")[0];
        int colon = host.indexOf(':');
        if (colon < 0) {
            address = host;
        } else {
            address = host.substring(0, colon);
            port = Integer.parseInt(host.substring(colon + 1));
        }
    }

    public String getUrl() {
        return url;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
