/*
 * Callback interface that hands one result of type T to its listener.
 */
package com.dratavel.yt003;

public interface ResultListener<T> {
    void onResult(T result);
}
