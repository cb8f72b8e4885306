/*
 * Turns USB broadcasts into posts on the default EventBus. A permission reply becomes a
 * UsbPermissionResultEvent that carries granted or denied. Device attach and detach become
 * UDAttachedEvent and UDDetachedEvent. The receiver keeps no state between broadcasts, so each
 * intent is handled on its own.
 */
package com.dratavel.yt003;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.dratavel.yt003.event.UDAttachedEvent;
import com.dratavel.yt003.event.UDDetachedEvent;
import com.dratavel.yt003.event.UsbPermissionResultEvent;

import org.greenrobot.eventbus.EventBus;

public class USBReceiver extends BroadcastReceiver {
    /**
     * A permission reply is handled only when its action equals this string exactly; any other
     * custom action falls through every branch and is ignored.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    private static final String TAG = "USBReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);
        if (ACTION_USB_PERMISSION.equals(action)) {
            UsbDevice device = getUsbDevice(intent);
            // A reply without this extra is treated as denied.
            boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            Log.d(TAG, "onReceive: action=" + action);
            Log.d(TAG, "onReceive: device=" + (null != device ? device.getDeviceName() : "null"));
            Log.d(TAG, "onReceive: permissionGranted=" + permissionGranted);
            // With no device in the intent, no event is posted at all, so subscribers waiting for
            // a permission result hear nothing in that case.
            if (device == null) {
                return;
            }
            if (permissionGranted) {
                Log.e(TAG, "获取权限成功" + "：" + device.getDeviceName());
                EventBus.getDefault().post(new UsbPermissionResultEvent(true));
            } else {
                Log.e(TAG, "获取权限失败" + "：" + device.getDeviceName());
                EventBus.getDefault().post(new UsbPermissionResultEvent(false));
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

            // Attach and detach events are built with no arguments, so subscribers learn only that
            // some USB device changed, not which one.
            EventBus.getDefault().post(new UDAttachedEvent());
            Log.e(TAG, "新设备插入");

        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            EventBus.getDefault().post(new UDDetachedEvent());
            Log.e(TAG, "新设备移除");
        }
    }

    private UsbDevice getUsbDevice(Intent intent) {
        // The typed overload exists from Android 13 (TIRAMISU); older versions fall back to the
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
        } else {
            return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        }
    }
}
