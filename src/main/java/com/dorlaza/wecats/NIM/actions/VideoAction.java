package com.dorlaza.wecats.NIM.actions;

/**
 * 发送视频
 */
public class VideoAction extends BaseAction {
}
