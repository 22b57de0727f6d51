/*
 * Integer codes that tag settings rows by kind, numbered 1 through 5.
 */
package com.dorlaza.wecats.myself.bean;

public interface SettingType {
    public int TYPE_DEFAULE = 1;
    public int TYPE_TOGGLE = 2;
    public int TYPE_HEAD = 3;
    public int TYPE_SEPERATOR = 4;
    public int TYPE_LINE = 5;
}
