package com.dorlaza.wecats.NIM.actions;

/**
 * 输入区更多操作（发图片、视频等）的基类
 */
public abstract class BaseAction {
}
