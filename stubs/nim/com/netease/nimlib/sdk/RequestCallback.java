/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the callback of an asynchronous call, run on the main thread.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
