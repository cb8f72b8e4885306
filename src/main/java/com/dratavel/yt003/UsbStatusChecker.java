/*
 * Checks whether a USB device with a given vendor and product ID is currently attached, and
 * reports the answer as a UsbStatusResult.
 */
package com.dratavel.yt003;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class UsbStatusChecker {
    private Context context;

    public UsbStatusChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns the first attached device whose vendor and product IDs both match. If the USB
     * service is unavailable or nothing matches, it returns a disconnected result with a null
     * device.
     */
    public UsbStatusResult isUsbDeviceConnected(int vendorId, int productId) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                    return new UsbStatusResult(true, device);
                }
            }
        }
        return new UsbStatusResult(false, null);
    }

}
