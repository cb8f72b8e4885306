package com.dratavel.yt003;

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

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * The preview screen as the main screen opens it, with a surface that draws into a bitmap. Real
 * JPEG decoding needs Robolectric's NATIVE graphics mode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PreviewTestBase extends AppTestBase {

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
    protected MainActivity main;
    protected ActivityController<PreviewActivity> previewController;
    protected PreviewActivity preview;
    protected final BitmapSurface surface = new BitmapSurface();

    /**
     * Consent given, the camera plugged in, and the preview that the main screen opens.
     */
    protected void openPreview() {
        consent();
        camera = new UsbCamera();
        camera.plugIn();
        main = launch().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        previewController = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        preview = previewController.get();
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

    protected static byte[] jpeg(int width, int height, int color, int centre) {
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
}
