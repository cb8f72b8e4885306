/*
 * Robolectric tests of the camera preview's capture paths: photos from the shutter and from the
 * camera's own button, video recording through a shadowed H.264 encoder, a failed save, and the
 * storage permission flow. Tests that save first register the test media store and grant
 * PermissionUtil.permissions, then open the preview and create its surface. They feed JPEG frames
 * with showFrame and wait on visible effects, such as the gallery thumbnail changing. Saved files
 * are found by querying the media store for rows in a USBCamera folder. Each encoder test
 * registers the codec before it opens the preview.
 */
package com.dratavel.yt003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaActionSound;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dratavel.yt003.host.MediaStoreProvider;
import com.dratavel.yt003.ui.CollectionsActivity;
import com.dratavel.yt003.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends PreviewTestBase {

    /**
     * The _data paths of the app's rows in a media store collection.
     */
    private List<String> files(android.net.Uri collection) {
        List<String> files = new ArrayList<>();
        // Only rows whose RELATIVE_PATH ends in /USBCamera/ are returned, and the leading % admits
        // any parent folder, so the same query serves photos under Pictures/ and videos under
        // Movies/.
        try (Cursor c = app.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?", new String[]{"%/USBCamera/"}, null)) {
            while (c.moveToNext()) {
                // Column 0 is DATA, the only column projected; the cursor is closed by the
                // try-with-resources.
                files.add(c.getString(0));
            }
        }
        return files;
    }

    /**
     * The preview, with the media store registered and the gallery permissions granted.
     */
    private void openGrantedPreview() {
        // The store is registered and the permissions granted before the preview opens, so a
        // capture tap goes on to saving; the denied path is tested separately at the end of the
        // class.
        MediaStoreProvider.register();
        shadowOf(app).grantPermissions(PermissionUtil.permissions);
        openPreview();
        createSurface();
    }

    @Test
    public void theShutterSavesTheFrameAsShownAndTheCameraButtonToo() throws Exception {
        openGrantedPreview();
        ImageView gallery = preview.findViewById(R.id.iv_gallery);
        // The placeholder is kept by identity: a different drawable object later shows that the
        // thumbnail was refreshed.
        Object placeholder = gallery.getDrawable();

        // Against the untouched recording size of 640 by 480 asserted in the record test, the
        // photo below comes out 480 wide and 640 high, and its sampled pixel has equal red, green
        // and blue, although the source frame is red and blue.
        click(R.id.iv_item1);
        click(R.id.iv_item2);
        click(R.id.iv_shutter);
        // The frame is sent after the shutter tap, and the wait afterwards covers a save that
        // completes later than the click.
        showFrame(jpeg(Color.RED, Color.BLUE));
        waitUntil(() -> gallery.getDrawable() != placeholder);

        List<String> photos = files(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Exactly one photo: the two toolbar taps saved nothing themselves.
        assertEquals(1, photos.size());
        Bitmap photo = BitmapFactory.decodeFile(photos.get(0));
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        int pixel = photo.getPixel(10, 10);
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        // A frame that fits in one packet: the button's bit comes once, so one press is one photo.
        camera.setSnapshotPressed(true);
        // The press is carried on a small 16 by 16 frame, and the next frame goes out with the bit
        // cleared, so a second stored photo can only come from that single press.
        showFrame(jpeg(16, 16, Color.RED, Color.BLUE));
        camera.setSnapshotPressed(false);
        showFrame(jpeg(Color.RED, Color.BLUE));
        // The media store is polled until it holds two photos, the first one plus the one from the
        // button.
        waitUntil(() -> files(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size() == 2);
    }

    @Test
    public void aFailedSaveSaysSo() throws Exception {
        openGrantedPreview();
        // A file where the Pictures folder should be: the media store can't store the photo.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).createNewFile());

        click(R.id.iv_shutter);
        showFrame(jpeg(Color.RED, Color.BLUE));
        // Waits for any toast, then checks that it carries the save-failure text.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.save_photo_failed), ShadowToast.getTextOfLatestToast());
        // The shutter sound is still played although the save fails; the check only requires that
        // it was played at all.
        assertNotEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }

    /**
     * An H.264 encoder taking I420 or NV12, whose output is its input.
     */
    private static void addEncoder() {
        // Copying each input buffer to the output makes the encoded bytes equal the raw frame
        // bytes, which the file-size checks in the recording tests rely on.
        addEncoder((in, out) -> out.put(in));
    }

    private static void addEncoder(ShadowMediaCodec.CodecConfig.Codec codec) {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, "video/avc");
        // The codec list entry lets the app find a video/avc encoder advertising colour formats 19
        // and 21; ShadowMediaCodec.addEncoder below supplies the behaviour of the codec that is
        // then created.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[]{19, 21}).build())
                .build());
        // 640 × 480 pixels at 1.5 bytes each, a full luma plane plus two quarter-size chroma
        // planes, gives 460,800 bytes for both the input and the output buffer.
        int size = 640 * 480 * 3 / 2;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(size, size, codec));
    }

    private int visibility(int id) {
        return preview.findViewById(id).getVisibility();
    }

    private MediaFormat encoderInput() {
        // Reads the preview's private videoEncoder field by reflection; the leave-screen test
        // expects it to be null once the preview has stopped.
        MediaCodec encoder = ReflectionHelpers.getField(preview, "videoEncoder");
        return encoder.getInputFormat();
    }

    @Test
    public void theRecordButtonRecordsAVideoUntilTappedAgain() throws Exception {
        addEncoder();
        openGrantedPreview();
        byte[] frame = jpeg(Color.RED, Color.BLUE);
        ImageView gallery = preview.findViewById(R.id.iv_gallery);
        Object placeholder = gallery.getDrawable();

        // Switching to record mode swaps the shutter for the record control and recolours the mode
        // label; recording only starts at iv_record.
        click(R.id.tv_record_screen);
        assertEquals(View.GONE, visibility(R.id.iv_shutter));
        assertEquals(View.VISIBLE, visibility(R.id.fl_record));
        assertEquals(app.getColor(R.color.c_8CE4D6), ((TextView) preview.findViewById(R.id.tv_record_screen)).getCurrentTextColor());
        click(R.id.iv_record);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.START_VIDEO_RECORDING));
        // With no toolbar item tapped, the encoder input is 640 wide and 480 high; compare the
        // swapped size in the next test.
        assertEquals(640, encoderInput().getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(480, encoderInput().getInteger(MediaFormat.KEY_HEIGHT));
        for (int id : new int[]{R.id.iv_gallery, R.id.iv_back, R.id.iv_item1}) {
            assertEquals(View.GONE, visibility(id));
        }
        assertEquals(View.VISIBLE, visibility(R.id.ll_recording));
        // Two frames are shown so the encoder gets data, and the wait ends when the timer, counted
        // as hours, minutes and seconds, reaches one second.
        showFrame(frame);
        showFrame(frame);
        TextView timer = preview.findViewById(R.id.tv_recording_timer);
        waitUntil(() -> timer.getText().toString().equals("00:00:01"));
        // Tapping the photo label during a recording leaves the shutter hidden.
        click(R.id.tv_shot);
        assertEquals(View.GONE, visibility(R.id.iv_shutter));

        click(R.id.iv_record);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.STOP_VIDEO_RECORDING));
        assertEquals(View.GONE, visibility(R.id.ll_recording));
        assertEquals(View.VISIBLE, visibility(R.id.iv_gallery));
        List<String> videos = files(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals(1, videos.size());
        // Two frames of 460,800 bytes each pass through the copying encoder, so the file holds at
        // least 921,600 bytes.
        assertTrue(new File(videos.get(0)).length() >= 2 * 640 * 480 * 3 / 2);
        // Robolectric's muxer writes no MP4: the frame that a video decoder would find is given.
        DataSource.setFileDescriptorTransform((fd, offset) -> "recorded video");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("recorded video"), 0,
                BitmapFactory.decodeByteArray(frame, 0, frame.length));
        // The thumbnail after a video is taken from the frame registered just above.
        waitUntil(() -> gallery.getDrawable() != placeholder);

        // Once recording has stopped, the photo label brings the shutter back and takes the
        // highlight colour.
        click(R.id.tv_shot);
        assertEquals(View.VISIBLE, visibility(R.id.iv_shutter));
        assertEquals(app.getColor(R.color.c_8CE4D6), ((TextView) preview.findViewById(R.id.tv_shot)).getCurrentTextColor());
    }

    @Test
    public void leavingTheScreenStopsARecordingOfTheQuarterTurnedImage() throws Exception {
        addEncoder();
        openGrantedPreview();
        click(R.id.iv_item1);
        click(R.id.tv_record_screen);
        click(R.id.iv_record);
        // After the iv_item1 tap, the encoder input is swapped to 480 wide by 640 high.
        assertEquals(480, encoderInput().getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(640, encoderInput().getInteger(MediaFormat.KEY_HEIGHT));
        showFrame(jpeg(Color.RED, Color.BLUE));

        // Pausing and stopping the activity ends the recording: the recording bar hides and the
        // encoder field is cleared.
        previewController.pause().stop();
        assertEquals(View.GONE, visibility(R.id.ll_recording));
        assertNull(ReflectionHelpers.getField(preview, "videoEncoder"));
    }

    @Test
    public void stoppingWhileAFrameIsEncodedKeepsWhatWasEncoded() throws Exception {
        // Counts calls into the encoder; the second call signals encoding and then blocks on
        // stopped, so the stop tap lands while a frame is inside the encoder.
        AtomicInteger frames = new AtomicInteger();
        CountDownLatch encoding = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        addEncoder((in, out) -> {
            if (frames.incrementAndGet() == 2) {
                encoding.countDown();
                try {
                    // The one-second timeout lets the encoder thread go on even if stopped is
                    // never counted down; the result of await is ignored.
                    stopped.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            out.put(in);
        });
        openGrantedPreview();
        click(R.id.tv_record_screen);
        click(R.id.iv_record);
        byte[] frame = jpeg(Color.RED, Color.BLUE);
        // The encoder gives its output format first, and the first frame's data with the next.
        showFrame(frame);
        // This second frame is the one the encoder blocks on.
        camera.sendFrame(frame);
        // Ten seconds bounds the wait; a false result means the second frame never reached the
        // encoder.
        assertTrue(encoding.await(10, TimeUnit.SECONDS));

        // The stop tap comes while the encoder is still blocked, and only then is the encoder
        // released, so stopping has to cope with a frame in flight.
        click(R.id.iv_record);
        stopped.countDown();
        List<String> videos = files(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // At least one frame of 460,800 bytes is kept in the file.
        assertTrue(new File(videos.get(0)).length() >= 640 * 480 * 3 / 2);
    }

    /**
     * The user's answer to the system's permission request that the activity made last.
     */
    private static void answerPermissions(Activity activity, int result) {
        // The last request made by that activity is used, and every permission in it gets the same
        // result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Only a grant updates the shadowed app's permission state, so later checks see it; a
        // denial leaves that state as it was.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        // The answer is delivered through onRequestPermissionsResult, and the test then idles so
        // the activity's reaction has run before the caller asserts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void theFirstTapAsksTheSystemUnderTheBannerAndAGrantGoesOn() {
        consent();
        main = launch().get();
        // Without granted permissions, a gallery tap on the main screen requests exactly
        // PermissionUtil.permissions.
        main.findViewById(R.id.iv_gallery).performClick();
        idle();
        assertEquals(Arrays.asList(PermissionUtil.permissions),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // After 200 ms the banner is visible; its view is taken as the parent of tv_title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View popup = (View) ((TextView) main.findViewById(R.id.tv_title)).getParent();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(main.getString(R.string.top_dialog_permission_read_write_required_title),
                ((TextView) main.findViewById(R.id.tv_title)).getText().toString());

        // A grant hides the banner and goes on to start the gallery activity that the tap asked
        // for.
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(CollectionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterADenialEveryCaptureAndGalleryTapLeadsToTheSettingsDialog() {
        openPreview();
        click(R.id.iv_shutter);
        // A denial is stored as key_per_denied in SPUtils preferences, and from then on capture
        // and gallery taps show the settings dialog.
        answerPermissions(preview, PackageManager.PERMISSION_DENIED);
        assertTrue(SPUtils.getInstance().getBoolean("key_per_denied"));
        click(R.id.tv_record_screen);

        for (int id : new int[]{R.id.iv_record, R.id.iv_gallery, R.id.iv_shutter}) {
            // The reset before each tap makes sure the dialog that is checked comes from this tap.
            ShadowAlertDialog.reset();
            click(id);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.permission_read_write_required), shadowOf(dialog).getMessage().toString());
        }
        ShadowAlertDialog.reset();
        // The main screen's gallery button leads to the same dialog after a denial made on the
        // preview.
        main.findViewById(R.id.iv_gallery).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Robolectric's package manager resolves an intent only to activities that were added to
        // it, so a settings activity is registered for the app-details intent before the positive
        // button is pressed.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        // Earlier starts are cleared, so the next started activity read below is the one launched
        // by the dialog button.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
