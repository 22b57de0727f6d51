/*
 * Stand-in for the Umeng share SDK (a share board for WeChat, Weibo, SMS, e-mail; no registry serves it):
 * the platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, SMS, EMAIL
}
