/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * sign-in and sign-out. login fails (code 302) for an empty account or token.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
