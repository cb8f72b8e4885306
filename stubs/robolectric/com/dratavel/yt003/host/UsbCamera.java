/*
 * Stand-in for the USB camera, for runs and tests under Robolectric: a device with vendor id 13468
 * and product id 8976 whose interface 2 holds a bulk OUT and a bulk IN endpoint, plugged into
 * Robolectric's UsbManager with permission. It streams nothing until the switch command
 * 55 AA 66 22 arrives on OUT; then each IN read takes the next MJPEG packet cut from the JPEG
 * frames it is given: at most 1024 bytes, a 12-byte header (byte 0 = 12, bytes 5 to 11 zero, bit
 * 0x02 of byte 1 on a frame's last packet, bit 0x01 of byte 4 while the snapshot button is
 * pressed) and then payload. A read with nothing to send waits up to its timeout and returns -1.
 * Its connections reach it through UsbCameraConnectionShadow, named in robolectric.properties,
 * and it counts those that are open.
 */
package com.dratavel.yt003.host;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UsbCamera {
    public static final int VENDOR_ID = 13468;
    public static final int PRODUCT_ID = 8976;
    private static final byte[] SWITCH_COMMAND = {0x55, (byte) 0xAA, 0x66, 0x22};
    private static final int PACKET_SIZE = 1024;
    private static final int HEADER_SIZE = 12;
    private static final Map<String, UsbCamera> CAMERAS = new ConcurrentHashMap<>();
    private static final AtomicInteger DEVICE_NUMBER = new AtomicInteger(2);

    private final UsbDevice device;
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
    final AtomicInteger openConnections = new AtomicInteger();
    private volatile boolean plugged;
    private volatile boolean streaming;
    private volatile boolean snapshotPressed;
    private volatile boolean interfaceBusy;
    private volatile boolean refusingCommands;

    public UsbCamera() {
        this(UsbConstants.USB_ENDPOINT_XFER_BULK);
    }

    /**
     * A camera whose interface 2 endpoints have the given transfer type; the real one has bulk.
     */
    public UsbCamera(int endpointType) {
        UsbInterface[] interfaces = new UsbInterface[3];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = new UsbInterface(i, 0, "interface" + i, 255, 0, 0);
            interfaces[i].setEndpoints(new UsbEndpoint[0]);
        }
        interfaces[2].setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, endpointType, 512, 0), new UsbEndpoint(0x82, endpointType, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "camera", 0x80, 50);
        configuration.setInterfaces(interfaces);
        String name = "/dev/bus/usb/001/" + DEVICE_NUMBER.getAndIncrement();
        device = new UsbDevice.Builder(name, VENDOR_ID, PRODUCT_ID, 0, 0, 0, "Camera maker", "USB camera",
                "1.0", new UsbConfiguration[]{configuration}, "0001", false, false, false, false, true)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        CAMERAS.put(name, this);
    }

    public UsbDevice getDevice() {
        return device;
    }

    public void plugIn() {
        plugged = true;
        usbManager().addOrUpdateUsbDevice(device, true);
    }

    /**
     * Removes the camera from UsbManager and sends ACTION_USB_DEVICE_DETACHED with the device.
     */
    public void unplug() {
        plugged = false;
        streaming = false;
        usbManager().removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Connections opened to the camera and not closed yet.
     */
    public int getOpenConnections() {
        return openConnections.get();
    }

    /**
     * Cuts one JPEG frame into packets for the IN endpoint; a camera that isn't streaming drops it.
     */
    public void sendFrame(byte[] jpeg) {
        if (!streaming) return;
        int payload = PACKET_SIZE - HEADER_SIZE;
        for (int start = 0; start < jpeg.length; start += payload) {
            int length = Math.min(payload, jpeg.length - start);
            byte[] packet = new byte[HEADER_SIZE + length];
            packet[0] = HEADER_SIZE;
            packet[1] = (byte) (start + length == jpeg.length ? 0x02 : 0);
            System.arraycopy(jpeg, start, packet, HEADER_SIZE, length);
            packets.add(packet);
        }
    }

    /**
     * Queues one raw packet as it is, for the next IN read.
     */
    public void sendPacket(byte[] packet) {
        packets.add(packet);
    }

    public void setSnapshotPressed(boolean pressed) {
        snapshotPressed = pressed;
    }

    /**
     * While busy, claiming interface 2 fails, as when another driver holds it.
     */
    public void setInterfaceBusy(boolean busy) {
        interfaceBusy = busy;
    }

    /**
     * While refusing, transfers to the OUT endpoint fail.
     */
    public void setRefusingCommands(boolean refusing) {
        refusingCommands = refusing;
    }

    static UsbCamera of(UsbDevice device) {
        return CAMERAS.get(device.getDeviceName());
    }

    static void reset() {
        for (UsbCamera camera : CAMERAS.values()) {
            camera.plugged = false;
            camera.streaming = false;
        }
        CAMERAS.clear();
    }

    boolean claim() {
        return plugged && !interfaceBusy;
    }

    /**
     * A transfer to the OUT endpoint; the switch command starts the stream.
     */
    int receive(byte[] buffer, int offset, int length) {
        if (!plugged || refusingCommands) return -1;
        if (Arrays.equals(Arrays.copyOfRange(buffer, offset, offset + length), SWITCH_COMMAND)) {
            streaming = true;
        }
        return length;
    }

    /**
     * A read of the IN endpoint.
     */
    int read(byte[] buffer, int offset, int length, int timeout) {
        byte[] packet = null;
        try {
            if (plugged && streaming) {
                packet = packets.poll(timeout, TimeUnit.MILLISECONDS);
            } else {
                Thread.sleep(timeout);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (packet == null) return -1;
        int read = Math.min(length, packet.length);
        System.arraycopy(packet, 0, buffer, offset, read);
        if (snapshotPressed && read > 4) {
            buffer[offset + 4] |= 0x01;
        }
        return read;
    }

    private static ShadowUsbManager usbManager() {
        Context app = RuntimeEnvironment.getApplication();
        return Shadow.extract(app.getSystemService(Context.USB_SERVICE));
    }
}
