/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * how new messages are announced in the status bar. Plain fields, so it can be stored as JSON.
 */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
    public boolean hideContent = false;
    public String notificationSound;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
