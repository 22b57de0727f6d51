package com.dorlaza.wecats.NIM.actions;

/**
 * 发送图片
 */
public class ImageAction extends BaseAction {
}
