/*
 * Part of the USB camera stand-in (see UsbCamera): Robolectric's connection shadow cannot feed
 * bulkTransfer reads, so connections to a UsbCamera claim its interface and transfer through it,
 * and tell it when they close. Connections to other devices keep Robolectric's behaviour.
 */
package com.dratavel.yt003.host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class UsbCameraConnectionShadow extends ShadowUsbDeviceConnection {
    @RealObject
    private UsbDeviceConnection realConnection;
    private UsbCamera camera;
    private boolean closed;

    /**
     * Kept once found, so a connection stays with its camera after the camera is gone.
     */
    private UsbCamera camera() {
        if (camera == null) {
            UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
            camera = UsbCamera.of(device);
        }
        return camera;
    }

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        UsbCamera camera = camera();
        return camera == null ? super.claimInterface(intf, force) : camera.claim();
    }

    /**
     * The camera does not keep who holds its interface: a release always succeeds.
     */
    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        return camera() == null ? super.releaseInterface(intf) : true;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbCamera camera = camera();
        if (camera == null) return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        return endpoint.getDirection() == UsbConstants.USB_DIR_IN
                ? camera.read(buffer, offset, length, timeout)
                : camera.receive(buffer, offset, length);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected void close() {
        UsbCamera camera = camera();
        if (camera != null && !closed) camera.openConnections.decrementAndGet();
        closed = true;
    }

    @Resetter
    public static void reset() {
        UsbCamera.reset();
    }
}
