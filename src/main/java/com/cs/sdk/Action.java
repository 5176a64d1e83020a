package com.cs.sdk;

/**
 * One-result callback, as Payment and the confirm dialog hand results back.
 */
public interface Action<T> {
    void onResult(T result);
}
