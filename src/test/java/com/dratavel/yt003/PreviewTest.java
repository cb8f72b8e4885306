/*
 * Drives the preview screen end to end with a simulated USB camera and a surface that paints into
 * a 400x300 bitmap, then reads pixels back. It checks when frames get drawn, how the rotate, grey
 * and zoom taps change the next frame, and which camera packets are dropped. The last test calls
 * BitmapUtil directly for its transformations and its I420 and NV12 conversions.
 */
package com.dratavel.yt003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.dratavel.yt003.utils.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends PreviewTestBase {

    @Test
    public void framesAreDrawnOnceTheSurfaceExists() throws Exception {
        openPreview();
        camera.sendFrame(jpeg(Color.RED, Color.BLUE));
        // The sleep and idle give the frame time to pass through the preview, so a count of zero
        // means it was dropped, not still on its way.
        Thread.sleep(300);
        idle();
        assertEquals(0, surface.frames);

        createSurface();
        showFrame(jpeg(Color.RED, Color.BLUE));
        // jpeg paints the middle half of each side in the centre colour. So (10,10) lies in the
        // red border and (200,150), the middle of the surface bitmap, lies in the blue centre.
        // near allows each channel to be off by less than 30 to absorb JPEG loss.
        assertTrue(near(surface.bitmap.getPixel(10, 10), Color.RED));
        assertTrue(near(surface.bitmap.getPixel(200, 150), Color.BLUE));
    }

    @Test
    public void rotateGreyAndZoomChangeTheNextFrame() throws Exception {
        openPreview();
        createSurface();
        byte[] frame = jpeg(Color.RED, Color.BLUE);
        SurfaceView view = preview.findViewById(R.id.surface_view);

        click(R.id.iv_item1);
        showFrame(frame);
        // After one rotate tap, alpha 0 at the left edge means the rotated frame no longer covers
        // the full width of the surface.
        assertEquals(0, Color.alpha(surface.bitmap.getPixel(10, 150)));
        assertTrue(view.getLayoutParams().height > view.getLayoutParams().width);
        // With three more taps, four in all, the view is wider than tall again.
        for (int i = 0; i < 3; i++) {
            click(R.id.iv_item1);
        }
        assertTrue(view.getLayoutParams().height < view.getLayoutParams().width);

        click(R.id.iv_item2);
        showFrame(frame);
        int grey = surface.bitmap.getPixel(10, 10);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        // The zoom check below expects blue, not a grey level, so it passes only if this second
        // tap turned grey off.
        click(R.id.iv_item2);

        // After two zoom taps, the blue centre has grown past the corner at (10,10).
        click(R.id.iv_scale);
        click(R.id.iv_scale);
        showFrame(frame);
        assertTrue(near(surface.bitmap.getPixel(10, 10), Color.BLUE));
    }

    @Test
    public void packetsBeforeAFrameOrNotHeadedAsTheCameraHeadsThemAreDropped() throws Exception {
        openPreview();
        createSurface();
        // This packet arrives before any frame and its first payload byte is 0x11; it must not
        // produce a drawn frame.
        byte[] before = packet(new byte[500], true);
        before[12] = 0x11;
        camera.sendPacket(before);
        // The 32x24 green JPEG is split into two halves. The first half is headed normally; the
        // second half gets byte 8 of its header set to 1.
        byte[] first = jpeg(32, 24, Color.GREEN, Color.GREEN);
        assertTrue(first.length < 2 * 1012);
        byte[] wrongHeader = packet(Arrays.copyOfRange(first, first.length / 2, first.length), true);
        wrongHeader[8] = 1;
        camera.sendPacket(packet(Arrays.copyOfRange(first, 0, first.length / 2), false));
        camera.sendPacket(wrongHeader);

        showFrame(jpeg(Color.RED, Color.BLUE));
        // Exactly one frame was drawn, and it is red at (10,10), so neither the early packet nor
        // the green halves were drawn.
        assertEquals(1, surface.frames);
        assertTrue(near(surface.bitmap.getPixel(10, 10), Color.RED));
    }

    @Test
    public void greyingAnUnchangedFrameKeepsTheFrameAndYuvLumaIsItsGreyLevel() {
        Bitmap frame = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(100, 100, 100));
        Bitmap immutable = frame.copy(Bitmap.Config.ARGB_8888, false);
        // The arguments are rotation 0, grey on and scale 1 on an immutable copy. The input bitmap
        // must still be usable afterwards.
        BitmapUtil.INSTANCE.applyTransformations(immutable, 0, true, 1f);
        assertFalse(immutable.isRecycled());

        for (ByteBuffer yuv : new ByteBuffer[]{BitmapUtil.INSTANCE.convertBitmapToI420(frame),
                BitmapUtil.INSTANCE.convertBitmapToNV12(frame)}) {
            // For the 4x2 frame the 8 luma bytes come first, each 100 for a grey of 100. Byte 8 is
            // the first chroma byte in both I420 and NV12, and a colourless pixel gives 128.
            assertEquals(100, yuv.get(0) & 0xff);
            assertEquals(128, yuv.get(8) & 0xff);
        }
    }

    /**
     * A packet headed as the camera heads them.
     */
    private static byte[] packet(byte[] payload, boolean last) {
        // For a 500-byte payload this gives 512 bytes. Byte 0 holds 12, the header length, and
        // byte 1 holds 0x02 only on a last packet. All other header bytes stay 0, and the payload
        // starts at index 12.
        byte[] packet = new byte[12 + payload.length];
        packet[0] = 12;
        packet[1] = (byte) (last ? 0x02 : 0);
        System.arraycopy(payload, 0, packet, 12, payload.length);
        return packet;
    }
}
