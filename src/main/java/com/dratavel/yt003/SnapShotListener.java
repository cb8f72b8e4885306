/*
 * Single no-argument callback, onSnapShot, for notifying a listener.
 */
package com.dratavel.yt003;

public interface SnapShotListener {
    void onSnapShot();
}
