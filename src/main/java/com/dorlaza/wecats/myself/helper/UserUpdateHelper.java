/*
 * Updates one field of the current user's profile through the NIM SDK's UserService. It sends a
 * single-entry map and attaches the caller's callback to the returned call.
 */
package com.dorlaza.wecats.myself.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新云信用户资料
 */
public class UserUpdateHelper {

    public static void update(UserInfoFieldEnum field, Object value, RequestCallbackWrapper<Void> callback) {
        // Capacity 1 fits the single entry.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(field, value);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(callback);
    }
}
