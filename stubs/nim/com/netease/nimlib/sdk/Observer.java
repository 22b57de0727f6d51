/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the observer the SDK hands events to.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
