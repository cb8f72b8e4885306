/*
 * The Application subclass keeps a static application context, set in onCreate, and applies
 * Simplified Chinese when no language has yet been applied. It also owns at most one MjpegThread
 * at a time, replacing it on each initMThread call. getAppContext returns null until onCreate has
 * run.
 */
package com.dratavel.yt003;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import com.blankj.utilcode.util.LanguageUtils;

public class App extends Application {
    private static final String TAG = "App";

    private static Context appContext;
    /**
     * It is read and written only through the static accessors below, and nothing in this file
     * sets it.
     */
    private static boolean isLanguageSwitching;

    private MjpegThread mjpegThread;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        initLanguage();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * stopRunning only clears the old thread's loop flag and does not wait for it to exit before
     * the new reader starts on the given connection.
     */
    public void initMThread(UsbDeviceConnection mDeviceConnection, UsbEndpoint mUsbEndpointIn,String mLogFilePath){
       Log.d(TAG, "initMThread: ");

        if (mjpegThread != null) {
            mjpegThread.stopRunning();
        }

        mjpegThread = new MjpegThread(mDeviceConnection, mUsbEndpointIn,mLogFilePath);
        mjpegThread.start();
    }

    public MjpegThread getMjpegThread() {
        return mjpegThread;
    }

    private void initLanguage() {
        if (LanguageUtils.getAppliedLanguage() == null) {
            Language defaultLanguage = Language.Chinese_Simplified;
            LanguageUtils.applyLanguage( defaultLanguage.getLocale());
        }
    }

    public static void setLanguageSwitching(boolean languageSwitching) {
        isLanguageSwitching = languageSwitching;
    }

    public static boolean isLanguageSwitching(){
        return isLanguageSwitching;
    }

}
