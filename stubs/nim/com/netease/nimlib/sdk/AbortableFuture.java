/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * a pending result that can be abandoned before its callback runs.
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
