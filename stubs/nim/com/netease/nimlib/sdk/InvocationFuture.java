/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the pending result of a call; the callback set on it runs on the main thread.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
