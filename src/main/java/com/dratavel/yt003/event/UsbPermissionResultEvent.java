/*
 * Carries whether USB permission was granted, as one public flag.
 */
package com.dratavel.yt003.event;

/**
 * USB权限详情
 */
public class UsbPermissionResultEvent {
    public boolean granted;

    public UsbPermissionResultEvent(boolean granted) {
        this.granted = granted;
    }
}
