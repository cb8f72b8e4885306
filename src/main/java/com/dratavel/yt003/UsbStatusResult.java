/*
 * Holds a connected flag and the matching UsbDevice; UsbStatusChecker builds it with a null device
 * whenever connected is false.
 */
package com.dratavel.yt003;

import android.hardware.usb.UsbDevice;

public class UsbStatusResult {
    boolean connected;
    UsbDevice usbDevice;

    public UsbStatusResult(boolean connected, UsbDevice usbDevice) {
        this.connected = connected;
        this.usbDevice = usbDevice;
    }

    public boolean isConnected() {
        return connected;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }
}
