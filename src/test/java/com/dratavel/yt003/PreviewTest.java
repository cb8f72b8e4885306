package com.dratavel.yt003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dratavel.yt003.host.UsbCamera;
import com.dratavel.yt003.ui.MainActivity;
import com.dratavel.yt003.ui.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest extends AppTestBase {

    /**
     * A surface whose canvas draws into a bitmap.
     */
    static class BitmapSurface extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        volatile int frames;

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }

    protected UsbCamera camera;
    protected PreviewActivity preview;
    protected final BitmapSurface surface = new BitmapSurface();

    /**
     * Consent given, the camera plugged in, and the preview that the main screen opens.
     */
    protected void openPreview() {
        consent();
        camera = new UsbCamera();
        camera.plugIn();
        MainActivity main = launch().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    protected void createSurface() {
        SurfaceView view = preview.findViewById(R.id.surface_view);
        ShadowSurfaceView shadow = Shadow.extract(view);
        for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface);
        }
    }

    /**
     * A JPEG in one colour with a centre of another, 640x480 unless given.
     */
    protected static byte[] jpeg(int color, int centre) {
        return jpeg(640, 480, color, centre);
    }

    private static byte[] jpeg(int width, int height, int color, int centre) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint paint = new Paint();
        paint.setColor(centre);
        new Canvas(bitmap).drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    protected void showFrame(byte[] jpeg) throws InterruptedException {
        int before = surface.frames;
        camera.sendFrame(jpeg);
        waitUntil(() -> surface.frames > before);
    }

    protected static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 30
                && Math.abs(Color.green(color) - Color.green(expected)) < 30
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 30;
    }

    /**
     * A tap on the preview screen, after the debouncing time of the last one.
     */
    protected void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        preview.findViewById(id).performClick();
        idle();
    }

    @Test
    public void framesAreDrawnOnceTheSurfaceExists() throws Exception {
        openPreview();
        camera.sendFrame(jpeg(Color.RED, Color.BLUE));
        Thread.sleep(300);
        idle();
        assertEquals(0, surface.frames);

        createSurface();
        showFrame(jpeg(Color.RED, Color.BLUE));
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
        assertEquals(0, Color.alpha(surface.bitmap.getPixel(10, 150)));
        assertTrue(view.getLayoutParams().height > view.getLayoutParams().width);
        for (int i = 0; i < 3; i++) {
            click(R.id.iv_item1);
        }
        assertTrue(view.getLayoutParams().height < view.getLayoutParams().width);

        click(R.id.iv_item2);
        showFrame(frame);
        int grey = surface.bitmap.getPixel(10, 10);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        click(R.id.iv_item2);

        click(R.id.iv_scale);
        click(R.id.iv_scale);
        showFrame(frame);
        assertTrue(near(surface.bitmap.getPixel(10, 10), Color.BLUE));
    }

    @Test
    public void packetsBeforeAFrameOrNotHeadedAsTheCameraHeadsThemAreDropped() throws Exception {
        openPreview();
        createSurface();
        byte[] before = packet(new byte[500], true);
        before[12] = 0x11;
        camera.sendPacket(before);
        byte[] first = jpeg(32, 24, Color.GREEN, Color.GREEN);
        assertTrue(first.length < 2 * 1012);
        byte[] wrongHeader = packet(Arrays.copyOfRange(first, first.length / 2, first.length), true);
        wrongHeader[8] = 1;
        camera.sendPacket(packet(Arrays.copyOfRange(first, 0, first.length / 2), false));
        camera.sendPacket(wrongHeader);

        showFrame(jpeg(Color.RED, Color.BLUE));
        assertEquals(1, surface.frames);
        assertTrue(near(surface.bitmap.getPixel(10, 10), Color.RED));
    }

    /**
     * A packet headed as the camera heads them.
     */
    private static byte[] packet(byte[] payload, boolean last) {
        byte[] packet = new byte[12 + payload.length];
        packet[0] = 12;
        packet[1] = (byte) (last ? 0x02 : 0);
        System.arraycopy(payload, 0, packet, 12, payload.length);
        return packet;
    }
}
