/*
 * Reads bulk transfers from the IN endpoint and keeps only those whose first byte is 12 and whose
 * bytes 5–11 are zero. Each payload after the 12-byte header is appended to the current frame
 * buffer. A payload starting FF D8 restarts the frame, and flag 0x02 in byte 1 ends it. If the
 * buffer then ends with FF D9, a copy goes to the data listener and the buffers swap. Bit 0x01 of
 * byte 4 fires the snapshot listener. Listeners and the running flag can be changed from other
 * threads while run loops.
 */
package com.dratavel.yt003;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reads the IN endpoint in 1024-byte transfers and strips a 12-byte header from each. JPEG frames
 * are built in one of two 512 KiB buffers: mjpegIndex false selects buffer 0, true selects buffer
 * 1.
 */
public class MjpegThread extends Thread {
    private static final String TAG = "MjpegThread";
    /**
     * The loop checks this once per iteration, so after stopRunning the thread exits once its
     * current transfer returns, after at most about the 15 ms timeout.
     */
    private volatile boolean running = true;

    private String mlogFilePath;
    ResultListener<byte[]> function;
    private SnapShotListener snapShotListener;

    private UsbDeviceConnection mDeviceConnection;
    private UsbEndpoint mUsbEndpointIn;

    /**
     * This is the per-frame cap; a payload that would reach it restarts the frame at offset 0.
     */
    private int max_size = 512 * 1024;//IMAGE_MAX_SIZE is 512K
    private int max_usb_size = 1024;

    /**
     * While it is true, run sleeps 20 ms per pass and reads nothing; this class only ever sets it
     * to false.
     */
    boolean mStopRecord;
    boolean mjpegIndex;
    byte[] mjpegBuff0;
    byte[] mjpegBuff1;
    /**
     * Index 0 counts the bytes held in mjpegBuff0 and index 1 those in mjpegBuff1.
     */
    int[] mjpegLength;
    byte[] musb_buff;
    /**
     * True from a start-of-image payload until the next end-of-frame flag; payloads arriving
     * outside that window are dropped.
     */
    boolean frame_start;

    File logFile;
    FileOutputStream logStream;


    public MjpegThread(UsbDeviceConnection mDeviceConnection, UsbEndpoint mUsbEndpointIn,String logFilePath) {
        this.mDeviceConnection = mDeviceConnection;
        this.mUsbEndpointIn = mUsbEndpointIn;

        mStopRecord = false;
        mjpegIndex = false;
        mjpegBuff0 = new byte[max_size];
        mjpegBuff1 = new byte[max_size];
        musb_buff = new byte[max_usb_size];
        mjpegLength = new int[]{0, 0};
        frame_start = false;
    }

    /**
     * Called on this reader thread with a freshly allocated array, so the listener may keep it.
     */
    void mjpeg_process(byte[] frame) {
        if (function != null) {
            function.onResult(frame);
        }
    }

    void mjpeg_frame_finish_post() {
        // all the data is in mjpeg buffer
        byte[] buffer = mjpegIndex ? mjpegBuff1 : mjpegBuff0;
        int bufferSize = mjpegIndex ? mjpegLength[1] : mjpegLength[0];

        // JPEG frame
        if (bufferSize >= 2 && buffer[bufferSize - 2] == (byte) 0xFF && buffer[bufferSize - 1] == (byte) 0xD9) {
            byte[] frame = new byte[bufferSize];
            System.arraycopy(buffer, 0, frame, 0, bufferSize);
            mjpeg_process(frame);
            switchBuffer();
        }
    }

    /**
     * Zeroing the newly selected buffer's length makes the next frame write from offset 0.
     */
    private synchronized void switchBuffer() {
        mjpegIndex = !mjpegIndex;
        if (mjpegIndex) {
            mjpegLength[1] = 0;  // 重置缓冲区长度
        } else {
            mjpegLength[0] = 0;
        }
    }

    /**
     * An empty range (length 0) counts as all zero.
     */
    private boolean is_zero(byte[] data, int start, int length) {
        for (int i = 0; i < length; i++) {
            if (data[start + i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Byte 0 must equal 12, the header size skipped later, and the seven bytes from start+5 must
     * be zero.
     */
    private boolean is_usb_header(byte[] pkt, int start) {
        return (pkt[0] == 12) && is_zero(pkt, start + 5, 7);
    }

    private void snap_shot_cmd_receive() {
        Log.d(TAG, "收到截图命令，存图片");
        if (snapShotListener != null) {
            snapShotListener.onSnapShot();
        }
    }

    private void mjpeg_packet_process(byte[] pkt, int start, int length) {
        byte usb_header = pkt[1];
        int index = start + 12;//skip head

        if ((pkt[index] == (byte) 0xFF) && (pkt[index + 1] == (byte) 0xD8)) {
            if (!mjpegIndex) {
                mjpegLength[0] = 0;  // 重置缓冲区长度
            } else {
                mjpegLength[1] = 0;
            }
            frame_start = true;
        }

        // The snapshot bit is checked on every header packet, whether or not a frame is in
        // progress.
        if ((pkt[start + 4] & 0x01) == 0x01) {
            snap_shot_cmd_receive();
        }

        if (frame_start) {
            if (!mjpegIndex) {
                // For example, 518 payloads of 1012 bytes fill 524216 bytes, and one more would
                // give 525228, which is at least 524288, so the frame restarts at offset 0.
                if ((mjpegLength[0] + (length - 12)) >= max_size) {
                    mjpegLength[0] = 0;// mjpeg buffer is full and reset the buffer , maybe the jpeg is too large
                }
                System.arraycopy(pkt, index, mjpegBuff0, mjpegLength[0], length - 12);
                mjpegLength[0] += (length - 12);  // 更新缓冲区长度
            } else {
                if ((mjpegLength[1] + (length - 12)) >= max_size) {
                    mjpegLength[1] = 0;// mjpeg buffer is full and reset the buffer , maybe the jpeg is too large
                }
                System.arraycopy(pkt, index, mjpegBuff1, mjpegLength[1], length - 12);
                mjpegLength[1] += (length - 12);
            }
        }

        // Clearing frame_start after posting means later packets are ignored until the next FF D8.
        if (((usb_header & 0x02) == 0x02) && frame_start) {
            mjpeg_frame_finish_post();
            frame_start = false;
        }
    }

    @Override
    public void run() {
        while (running) {
            if (mStopRecord) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt during the pause ends the thread with a RuntimeException.
                    throw new RuntimeException(e);
                }
                continue;
            }

            // 使用 bulkTransfer 读取视频流
            int len = mDeviceConnection.bulkTransfer(mUsbEndpointIn, musb_buff, max_usb_size, 15);

            if (len > 0) {
                if (is_usb_header(musb_buff, 0)) {
                    mjpeg_packet_process(musb_buff, 0, len);
                } else {
                    // Any transfer without a valid header abandons the frame in progress.
                    frame_start = false;
                    if (mjpegIndex) mjpegLength[0] = 0;
                    else mjpegLength[1] = 0;
                }
            }
        }
    }


    /**
     * Only sets the flag, and a Thread whose run has returned cannot be started again.
     */
    public void startRunning() {
        this.running = true;
    }

    public void stopRunning() {
        this.running = false;
    }

    /**
     * Only one data listener is held, so adding a new one replaces the previous one.
     */
    public void addDataListener(ResultListener<byte[]> function) {
        this.function = function;
    }

    public void removeDataListener() {
        this.function = null;
    }

    public void addSnapShotListener(SnapShotListener listener) {
        this.snapShotListener = listener;
    }

    public void removeSnapShotListener() {
        this.snapShotListener = null;
    }
}
