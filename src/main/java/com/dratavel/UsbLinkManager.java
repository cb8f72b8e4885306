/*
 * Opens a USB device for camera streaming. initializeCamera uses interface index 2 and looks for
 * endpoints only when that interface has exactly two; among them it needs one bulk OUT and one
 * bulk IN endpoint. It then opens the device, claims the interface and sends a four-byte command
 * on the OUT endpoint. On success the listener receives the open connection and the IN endpoint.
 * Each failure logs, reports a message through notifyError and returns early, so the listener must
 * be set before initializeCamera for either callback to arrive.
 */
package com.dratavel;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.dratavel.yt003.App;

/**
 * A single-constant enum gives one process-wide instance, and each initializeCamera call
 * overwrites all of its connection fields.
 */
public enum UsbLinkManager {
    INSTANCE;

    private static final String TAG = "UsbLinkManager";

    //专用于UVC的USB设备对象
    private UsbManager usbManager;
    private UsbDevice mUsbDevice;
    private UsbDeviceConnection mDeviceConnection;
    private UsbInterface mUsbInterface;

    //UVC用到的端点
    private UsbEndpoint mUsbEndpointIn;   //HOST接收数据的端点
    private UsbEndpoint mUsbEndpointOut;  //HOST发送数据的端点

    private CameraInterface cameraListener;

    public void setCameraListener(CameraInterface cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * The device must expose an interface at index 2, because it is fetched before any check is
     * made.
     */
    public void initializeCamera(UsbDevice device) {
        Log.d(TAG, "initializeCamera: "+device);
        //获取USB服务
        usbManager = (UsbManager) App.getAppContext().getSystemService(Context.USB_SERVICE);

        this.mUsbDevice = device;

        //专用于UVC模式的接口
        mUsbInterface = device.getInterface(2);
        int interfaceCount = mUsbInterface.getEndpointCount();

        // Clearing both endpoints first keeps endpoints from an earlier call from passing the null
        // check below.
        mUsbEndpointOut = null;
        mUsbEndpointIn = null;
        //索引2的接口默认有两个端点，只有两个时才查找
        if (interfaceCount == 2) {
            // 寻找批量传输端点
            for (int i = 0; i < interfaceCount; ++i) {
                UsbEndpoint point = mUsbInterface.getEndpoint(i);
                if (point.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (point.getDirection() == UsbConstants.USB_DIR_OUT) {
                        mUsbEndpointOut = point;  //发送数据到设备的端点
                    } else if (point.getDirection() == UsbConstants.USB_DIR_IN) {
                        mUsbEndpointIn = point;   //从设备接收数据的端点
                    }
                }
            }
        }

        //批量传输端点未找到
        if (mUsbEndpointOut == null || mUsbEndpointIn == null) {
            // This is also reached when the interface has any count other than two, because both
            // endpoints then stay null.
            notifyError("端点配置错误");
            return;
        }

        // 获取设备连接
        mDeviceConnection = usbManager.openDevice(mUsbDevice);
        //设备无法打开
        if (null == mDeviceConnection) {
            notifyError("无法打开设备");
            return;
        }

        //取得接口
        if (mDeviceConnection.claimInterface(mUsbInterface, true)) {
            // With force set to true, claimInterface may detach a kernel driver already bound to
            // the interface.
            mDeviceConnection.setInterface(mUsbInterface);
        } else {  //没有找到接口
            mDeviceConnection.close();
            notifyError("没有找到相关接口");
            return;
        }

        //1.发送切换 UVC 指令
        byte[] buf = { 0x55, (byte) 0xAA, 0x66, 0x22}; //开启视频流
        // bulkTransfer returns the number of bytes sent, or a negative value on failure, within a
        // 1000 ms timeout; only a positive result counts as success.
        int result = mDeviceConnection.bulkTransfer(mUsbEndpointOut, buf, buf.length, 1000);
        if(result>0){
            Log.d(TAG, "切换 UVC 指令发送成功");
            if(cameraListener!=null){
                // On this path the connection stays open and passes to the listener; this class
                // does not close it.
                cameraListener.onCameraReady(mDeviceConnection,mUsbEndpointIn);
            }
        }else{
            // As after a failed claim, the device is not left open.
            mDeviceConnection.releaseInterface(mUsbInterface);
            mDeviceConnection.close();
            notifyError("发送切换 UVC 指令失败 result: "+result);
            return;
        }

    }

    /**
     * Runs on whichever thread called initializeCamera, and the listener is reached only when one
     * is set.
     */
    private void notifyError(String msg){
        Log.e(TAG, msg);
        if(cameraListener!=null) {
            cameraListener.onError(msg);
        }
    }

    /**
     * A caller gets exactly one of these callbacks per initializeCamera call.
     */
    public interface CameraInterface{
        void onError(String msg);
        void onCameraReady(UsbDeviceConnection mDeviceConnection,UsbEndpoint mUsbEndpointIn);
    }
}
