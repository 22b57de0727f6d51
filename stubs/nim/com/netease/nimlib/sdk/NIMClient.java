/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the entry point that hands out the services. They all run on one in-memory IM server in this process
 * (com.netease.nimlib.LocalIM).
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.LocalIM;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(LocalIM.getInstance());
    }

    public static void toggleNotification(boolean on) {
        LocalIM.getInstance().setNotification(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        LocalIM.getInstance().setNotificationConfig(config);
    }
}
