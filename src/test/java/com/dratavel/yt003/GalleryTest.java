/*
 * Robolectric tests of the gallery screen, CollectionsActivity, over a test media store filled
 * with the app's own captures. Before each test the store is registered and the permissions
 * granted; tests insert photo and video rows dated relative to DAY, each with a small red JPEG as
 * content. Each test opens the gallery from the main screen and waits for the current tab's list
 * to finish loading. Helpers find the ViewPager2 page fragment by its tag, the RecyclerView in it,
 * and rows by adapter position. The tests cover tab choice, date grouping and pinned labels, the
 * viewers, select mode, share limits, deletion with the system's answer, and leaving before
 * loading ends.
 */
package com.dratavel.yt003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dratavel.yt003.host.MediaStoreProvider;
import com.dratavel.yt003.ui.CollectionsActivity;
import com.dratavel.yt003.ui.MainActivity;
import com.dratavel.yt003.ui.PhotoActivity;
import com.dratavel.yt003.ui.VideoPlaybackActivity;
import com.dratavel.yt003.ui.rvadapter.PhotoRvAdapter;
import com.dratavel.yt003.utils.PermissionUtil;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JzvdStd;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * NATIVE graphics mode gives real drawing, which the pinned-label test reads pixels from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends AppTestBase {
    /**
     * A fixed reference time keeps the date labels in the assertions independent of the clock; at
     * noon, minute offsets stay within the same day.
     */
    private static final DateTime DAY = new DateTime(2026, 12, 10, 12, 0);
    /**
     * Kept so that the delete tests can answer the gallery's delete request through it.
     */
    private MediaStoreProvider store;
    private ContentResolver resolver;
    private MainActivity main;
    private ActivityController<CollectionsActivity> collectionsController;
    private CollectionsActivity collections;

    @Before
    public void fillTheMediaStore() {
        // A new store is registered for every test, and the permissions are granted so that
        // gallery taps open the gallery rather than a permission request.
        store = MediaStoreProvider.register();
        resolver = app.getContentResolver();
        shadowOf(app).grantPermissions(PermissionUtil.permissions);
    }

    /**
     * A capture of the app's, taken the given days before DAY, at the given minute.
     */
    private Uri add(Uri collection, int daysBefore, int minute, long duration) throws Exception {
        // The collection decides the extension and folder; names such as capture1_0.jpg stay
        // unique for each day and minute.
        boolean photo = collection.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "capture" + daysBefore + "_" + minute + (photo ? ".jpg" : ".mp4"));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, photo ? "Pictures/USBCamera/" : "Movies/USBCamera/");
        // DATE_ADDED is in seconds, hence the division of Joda's milliseconds by 1000; for
        // example, addPhoto(1, 0) is dated one day before DAY, at noon.
        values.put(MediaStore.MediaColumns.DATE_ADDED, DAY.minusDays(daysBefore).plusMinutes(minute).getMillis() / 1000);
        // Set for photos too, with 0.
        values.put(MediaStore.Video.Media.DURATION, duration);
        Uri uri = resolver.insert(collection, values);
        // Video rows get the same JPEG bytes; the video tests register frames separately for the
        // poster and the player.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    private Uri addPhoto(int daysBefore, int minute) throws Exception {
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, daysBefore, minute, 0);
    }

    private Uri addVideo(int daysBefore, int minute, long duration) throws Exception {
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, daysBefore, minute, duration);
    }

    private static void settle() {
        // Advances the main looper by 100 ms of fake time, so that posts delayed up to that long
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The gallery as the main screen's gallery button opens it, or as the preview opens it after
     * a video.
     */
    private void openCollections(boolean afterVideo) throws Exception {
        main = launch().get();
        if (afterVideo) {
            // afterVideo starts the gallery the way the preview does after recording, with
            // RECORD_VIDEO. Either way, the recorded start intent is replayed into a new
            // controller, because Robolectric records started activities without creating them.
            CollectionsActivity.actionStart(main, PreviewLastAction.RECORD_VIDEO);
        } else {
            main.findViewById(R.id.iv_gallery).performClick();
            idle();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        collectionsController = Robolectric.buildActivity(CollectionsActivity.class, intent).setup();
        collections = collectionsController.get();
        waitUntilLoaded();
    }

    private void waitUntilLoaded() throws InterruptedException {
        // The list counts as loaded once the current page has a view and its progress bar is gone;
        // settle then lets it lay out.
        waitUntil(() -> page().getView() != null && page().getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        settle();
    }

    private Fragment page() {
        int tab = ((ViewPager2) collections.findViewById(R.id.vp)).getCurrentItem();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and the
        // lookup assumes that id equals the tab position.
        return collections.getSupportFragmentManager().findFragmentByTag("f" + tab);
    }

    private RecyclerView list() {
        return page().requireView().findViewById(R.id.recyclerview);
    }

    private View row(int position) {
        // Only holders that are laid out are found; an off-screen position yields null, and
        // reading itemView then throws.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void tapItem(int position) {
        row(position).findViewById(R.id.iv_item_rv_photo).performClick();
        settle();
    }

    private void tapFooter(int id) {
        page().requireView().findViewById(id).performClick();
        idle();
    }

    private int rows(Uri collection) {
        // Counts every row in the collection, not only the app's folder; the tests insert nothing
        // else.
        try (Cursor c = resolver.query(collection, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void theGalleryOpensOnTheLastCapturesTabWithDatedListsNewestFirst() throws Exception {
        addPhoto(1, 0);
        Uri newest = addPhoto(0, 30);
        addPhoto(0, 10);
        addVideo(2, 1, 3_725_000);
        addVideo(0, 0, 65_000);
        addVideo(2, 5, 754_000);

        openCollections(false);
        assertEquals(0, ((ViewPager2) collections.findViewById(R.id.vp)).getCurrentItem());
        // Two date labels plus three photos, with the adapter holding one item more than these.
        // Row 0 is DAY's label at full list width, rows 1 and 2 are that day's photos newest
        // first, and row 3 is the previous day's label, whose day is not zero-padded.
        assertEquals(2 + 3, list().getAdapter().getItemCount() - 1);
        assertEquals("2026-12-10", text(row(0), R.id.tv_date));
        assertEquals(list().getWidth(), row(0).getWidth());
        assertEquals("2026-12-9", text(row(3), R.id.tv_date));
        tapItem(1);
        // Row 1 is the minute-30 photo, so the viewer gets that URI first under KEY_URI.
        Intent viewer = shadowOf(collections).getNextStartedActivity();
        assertEquals(newest, viewer.<Uri>getParcelableArrayListExtra("KEY_URI").get(0));

        openCollections(true);
        // Opened after a video, the gallery starts on tab 1. Durations in ms: 65,000 shows as
        // 1:05, 754,000 as 12:34 and 3,725,000 as 01:02:05, so under an hour is m:ss and from an
        // hour up hh:mm:ss; row 2 is the label two days back.
        assertEquals(1, ((ViewPager2) collections.findViewById(R.id.vp)).getCurrentItem());
        assertEquals("1:05", text(row(1), R.id.tv_duration));
        assertEquals("2026-12-8", text(row(2), R.id.tv_date));
        assertEquals("12:34", text(row(3), R.id.tv_duration));
        assertEquals("01:02:05", text(row(4), R.id.tv_duration));
    }

    @Test
    public void dateLabelsStayPinnedWhileTheListScrolls() throws Exception {
        for (int day = 0; day < 3; day++) {
            for (int minute = 0; minute < 8; minute++) {
                addPhoto(day, minute);
            }
        }
        openCollections(false);
        RecyclerView list = list();
        // Three days of eight photos each; after scrolling 100 px, the first attached row is past
        // position 0, so the first day's label row has scrolled off.
        list.scrollBy(0, 100);
        settle();
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);

        Bitmap screen = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(screen));
        // The photos are red, so white at both top corners means that a label is drawn over them
        // although its row has gone.
        assertEquals(Color.WHITE, screen.getPixel(list.getWidth() - 3, 3));
        assertEquals(Color.WHITE, screen.getPixel(3, 3));
        // The pinned label is as high as a label row, and hides the photos under it.
        int labelHeight = list.findViewHolderForAdapterPosition(9).itemView.getHeight();
        // Position 9 is the second day's label, after label 0 and photos 1 to 8.
        assertEquals(Color.WHITE, screen.getPixel(list.getWidth() / 8, labelHeight - 1));
    }

    @Test
    public void anEmptyTabShowsTheEmptyViewAndHidesTheSelectButton() throws Exception {
        addPhoto(0, 0);
        // Only a photo exists, so the video tab is empty: the select button hides, and row 0 holds
        // the empty view with the message as its first child.
        openCollections(true);
        assertEquals(View.GONE, collections.findViewById(R.id.iv_select_mode).getVisibility());
        TextView empty = (TextView) ((ViewGroup) row(0)).getChildAt(0);
        assertEquals(app.getString(R.string.empty_view_text), empty.getText().toString());
    }

    @Test
    public void aTappedPhotoOpensTheViewerThereAndPagingMovesThroughAll() throws Exception {
        addPhoto(0, 2);
        addPhoto(0, 1);
        addPhoto(1, 0);
        openCollections(false);
        // The rows are label, DAY's two photos, then the other day's label and its photo, so
        // position 2 is the second of three photos.
        tapItem(2);

        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, shadowOf(collections).getNextStartedActivity()).setup().get();
        settle();
        TextView position = viewer.findViewById(R.id.tv_position);
        assertEquals("2/3", position.getText().toString());
        // Page fragment f1 is the second photo, the one the viewer opened on.
        ImageView photo = viewer.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.photo_view);
        assertNotNull(photo.getDrawable());
        ((ViewPager2) viewer.findViewById(R.id.vp)).setCurrentItem(2);
        settle();
        assertEquals("3/3", position.getText().toString());
    }

    @Test
    public void aTappedVideoOpensThePlayerThereWithItsFileAndPosterAndPlays() throws Exception {
        addVideo(0, 1, 5000);
        // On DAY the minute-1 video is row 1 and this minute-0 one is row 2, the second of two.
        Uri second = addVideo(0, 0, 5000);
        openCollections(true);
        // Every file descriptor maps to the data source "video", so any video opened by descriptor
        // gets the frame registered here as its poster.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video"), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        tapItem(2);

        VideoPlaybackActivity player = Robolectric.buildActivity(VideoPlaybackActivity.class, shadowOf(collections).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("2/2", ((TextView) player.findViewById(R.id.tv_position)).getText().toString());
        JzvdStd video = player.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.video_view);
        String path;
        // The player is expected to get the file path from the DATA column rather than the content
        // URI, so the test reads that path back from the store.
        try (Cursor c = resolver.query(second, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        assertEquals(path, video.jzDataSource.getCurrentUrl().toString());
        waitUntil(() -> video.posterImageView.getDrawable() != null);

        // The shadowed MediaPlayer prepares only for paths with media info: 5000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        video.startButton.performClick();
        // The display's part: the player's texture view gets its surface.
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 64, 48);
        waitUntil(() -> video.state == JzvdStd.STATE_PREPARED && video.mediaInterface.isPlaying());
    }

    private PhotoRvAdapter photoAdapter() {
        return (PhotoRvAdapter) list().getAdapter();
    }

    private void toggleSelectMode() {
        collections.findViewById(R.id.iv_select_mode).performClick();
        // 500 ms of looper time lets delayed changes run, such as the tab strip's height reaching
        // 0 as asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int footerIcon(int id) {
        // Footer icons are compared by the resource they were created from, so enabled and
        // disabled states can be checked as mipmap ids.
        return shadowOf(((ImageView) page().requireView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void selectModeSelectsTappedItemsAndSelectAllSelectsAndClearsAll() throws Exception {
        addPhoto(0, 1);
        addPhoto(0, 0);
        addPhoto(1, 0);
        openCollections(false);
        View footer = page().requireView().findViewById(R.id.layout_footer_menu);
        View tabs = collections.findViewById(R.id.tab_layout);

        toggleSelectMode();
        assertEquals(app.getString(R.string.collections_act_title_selected), text(collections.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(0, tabs.getHeight());
        // With nothing selected, share shows its disabled icon; one selection enables both share
        // and delete.
        assertEquals(R.mipmap.ic_footer_menu_share_disabled, footerIcon(R.id.iv_share));

        tapItem(1);
        assertEquals(1, photoAdapter().getSelectedList().size());
        assertEquals(R.mipmap.ic_footer_menu_share, footerIcon(R.id.iv_share));
        assertEquals(R.mipmap.ic_footer_menu_delete, footerIcon(R.id.iv_delete));
        // Select all selects the three photos but not the labels; a second tap clears them and
        // disables delete again.
        tapFooter(R.id.ll_select_all);
        assertEquals(3, photoAdapter().getSelectedList().size());
        tapFooter(R.id.ll_select_all);
        assertEquals(0, photoAdapter().getSelectedList().size());
        assertEquals(R.mipmap.ic_footer_menu_delete_disabled, footerIcon(R.id.iv_delete));

        toggleSelectMode();
        assertEquals(app.getString(R.string.collections_act_title_unselected), text(collections.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(tabs.getHeight() > 0);
    }

    @Test
    public void shareHandsOneToNineItemsToTheChooserAndRefusesMore() throws Exception {
        List<Uri> photos = new ArrayList<>();
        // Ten photos, minutes 9 down to 0, so list position 1 is photos[0], the newest, and
        // position 2 is photos[1].
        for (int minute = 9; minute >= 0; minute--) {
            photos.add(addPhoto(0, minute));
        }
        openCollections(false);
        toggleSelectMode();
        tapFooter(R.id.fl_share);
        settle();
        // Sharing with nothing selected starts no activity.
        assertNull(shadowOf(collections).getNextStartedActivity());

        tapItem(1);
        tapFooter(R.id.fl_share);
        waitUntil(() -> shadowOf(collections).peekNextStartedActivity() != null);
        // The started activity is a chooser, whose EXTRA_INTENT holds the share: one item goes out
        // as ACTION_SEND with a single EXTRA_STREAM, and afterwards select mode has ended.
        Intent send = shadowOf(collections).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(photos.get(0), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals(View.GONE, page().requireView().findViewById(R.id.layout_footer_menu).getVisibility());

        toggleSelectMode();
        tapItem(1);
        tapItem(2);
        tapFooter(R.id.fl_share);
        waitUntil(() -> shadowOf(collections).peekNextStartedActivity() != null);
        send = shadowOf(collections).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Two items go out as ACTION_SEND_MULTIPLE, with the URIs in list order.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(photos.subList(0, 2), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));

        toggleSelectMode();
        tapFooter(R.id.ll_select_all);
        tapFooter(R.id.fl_share);
        // All ten exceed the limit: a dialog titled max_share_limit appears and nothing is
        // started.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.max_share_limit), title.getText().toString());
        assertNull(shadowOf(collections).getNextStartedActivity());
    }

    /**
     * Taps delete and the confirmation dialog's delete button.
     */
    private void confirmDelete() throws Exception {
        // The reset makes the wait below match the dialog from this tap rather than one from an
        // earlier delete.
        ShadowDialog.reset();
        tapFooter(R.id.fl_delete);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Confirms the delete, then answers the system's request.
     */
    private void delete(boolean allow) throws Exception {
        confirmDelete();
        // Answers the delete request that the gallery raised, allowing it or not, through the test
        // store.
        store.answerDeleteRequest(collections, allow);
        settle();
    }

    @Test
    public void deleteRemovesAllowedItemsAndTheLabelsLeftEmpty() throws Exception {
        addPhoto(0, 1);
        addPhoto(0, 0);
        Uri alone = addPhoto(1, 0);
        openCollections(false);
        toggleSelectMode();
        // Position 4 is the only photo of the earlier day, after label, two photos and label.
        tapItem(4);

        delete(false);
        // Refusing changes nothing: three rows in the store and five adapter items.
        assertEquals(3, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(5, photoAdapter().getData().size());

        delete(true);
        // Allowing removes the photo and also its now-empty label, leaving a label and two photos,
        // with index 2 a photo.
        assertEquals(2, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(3, photoAdapter().getData().size());
        assertNull(photoAdapter().findByUri(alone));
        assertEquals(PhotoRvAdapter.Item.ItemType.PHOTO, photoAdapter().getData().get(2).t.type);

        toggleSelectMode();
        tapFooter(R.id.ll_select_all);
        delete(true);
        // Deleting all of them empties the store, and the tab then shows the empty view.
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        TextView empty = (TextView) ((ViewGroup) row(0)).getChildAt(0);
        assertEquals(app.getString(R.string.empty_view_text), empty.getText().toString());
    }

    @Test
    public void aDeleteAnswerThatComesAfterARecreationIsQuiet() throws Exception {
        addPhoto(0, 0);
        openCollections(false);
        toggleSelectMode();
        tapItem(1);
        confirmDelete();
        // The code of the system delete request is kept so its result can be delivered to the
        // recreated activity, which never issued it; the list still holds a label and a photo.
        int request = shadowOf(collections).getLastIntentSenderRequest().requestCode;

        collectionsController.recreate();
        collections = collectionsController.get();
        waitUntilLoaded();
        shadowOf(collections).callOnActivityResult(request, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, photoAdapter().getData().size());
    }

    /**
     * The media store of an older Android refusing every delete, as it refuses files that the app
     * may not write.
     */
    public static class RefusingStore extends MediaStoreProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new SecurityException("not writable: " + uri);
        }
    }

    @Test
    public void aDeleteThatAnOlderAndroidRefusesKeepsThePhotos() throws Exception {
        // RefusingStore replaces the media store, and SDK_INT is set to Q only around the delete
        // so the older-Android branch runs, then set back to VANILLA_ICE_CREAM in finally.
        Robolectric.setupContentProvider(RefusingStore.class, MediaStore.AUTHORITY);
        addPhoto(0, 1);
        addPhoto(0, 0);
        openCollections(false);
        toggleSelectMode();
        tapFooter(R.id.ll_select_all);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            confirmDelete();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // Both rows stay, and the list still holds a label and two photos.
        assertEquals(2, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(3, photoAdapter().getData().size());
    }

    @Test
    public void leavingTheGalleryBeforeItsListLoadsIsQuiet() throws Exception {
        TestScheduler io = new TestScheduler();
        // Replacing RxJava's io scheduler with a TestScheduler means background work runs only on
        // triggerActions, and errors that have nowhere to go are collected instead of thrown.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            main = launch().get();
            CollectionsActivity.actionStart(main, PreviewLastAction.TAKE_PHOTO);
            collectionsController = Robolectric.buildActivity(CollectionsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            collections = collectionsController.get();
            waitUntil(() -> page() != null && page().getView() != null);

            // The activity is destroyed first and the pending load run afterwards, so its result
            // arrives after teardown; the list of collected errors must stay empty.
            collectionsController.pause().stop().destroy();
            io.triggerActions();
            idle();
            assertEquals(List.of(), crashes);
        } finally {
            // Restores RxJava's default schedulers and error handler for the tests that follow.
            RxJavaPlugins.reset();
        }
    }
}
