/*
 * Part of the USB camera stand-in (see UsbCamera): Robolectric's UsbManager opens any device, so a
 * device that is no longer plugged in is refused here, as Android refuses it. A camera counts each
 * connection opened to it.
 */
package com.dratavel.yt003.host;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class UsbCameraManagerShadow extends ShadowUsbManager {
    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        if (!getDeviceList().containsValue(device)) return null;
        UsbCamera camera = UsbCamera.of(device);
        if (camera != null) camera.openConnections.incrementAndGet();
        return super.openDevice(device);
    }
}
