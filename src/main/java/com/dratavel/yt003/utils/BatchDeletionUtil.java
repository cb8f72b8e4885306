/*
 * Deletes a list of media URIs and reports the outcome to an OnDeletionResultListener as complete,
 * partly complete or cancelled. On Android 11 (R) and above, startDeletion asks the user for
 * consent for the whole list through MediaStore.createDeleteRequest and the launcher, and the
 * caller must pass that result to handleIntentSenderResult. Below R, or if launching the request
 * throws, deleteNextBatch deletes the URIs directly in slices of batchSize through
 * ContentResolver.applyBatch, one recursive call per slice, and finishes in handleFinalResult. The
 * listener should be set before starting, because results are only delivered while it is non-null.
 */
package com.dratavel.yt003.utils;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BatchDeletionUtil {

    /**
     * Kept for the file-path query and the media scan done below Q.
     */
    private final Context context;
    private final ContentResolver contentResolver;
    /**
     * Working copy of the caller's list; later changes to the caller's list don't reach it, and it
     * is cleared once consent results are handled.
     */
    private final List<Uri> urisToDelete;
    /**
     * Must be at least 1, or the slice end equals the start and the batch index never advances.
     */
    private final int batchSize;
    /**
     * Start of the next slice in urisToDelete; only deleteNextBatch moves it.
     */
    private int currentBatchIndex;
    /**
     * Accumulated across slices by deleteNextBatch and read by handleFinalResult;
     * deleteAllGrantedUris keeps its own local lists instead.
     */
    private final List<Uri> deletedUris = new ArrayList<>();
    private final List<Uri> failedUris = new ArrayList<>();
    /**
     * The activity's callback for this launcher is expected to call handleIntentSenderResult with
     * the user's answer.
     */
    private final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    private OnDeletionResultListener listener;
    public void setOnDeletionResultListener(OnDeletionResultListener listener) {
        this.listener = listener;
    }

    public BatchDeletionUtil(Context context, @NonNull List<Uri> uris, int batchSize,
                             @NonNull ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.urisToDelete = new ArrayList<>(uris);
        this.batchSize = batchSize;
        this.currentBatchIndex = 0;
        this.intentSenderLauncher = intentSenderLauncher;
    }

    public void startDeletion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // One system dialog covers every URI, so no batching applies on this path.
            PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, urisToDelete);
            try {
                IntentSenderRequest request = new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build();
                intentSenderLauncher.launch(request);
            } catch (Exception e) {
                // If building or launching the request fails, deletion falls back to direct
                // batched deletes.
                e.printStackTrace();
                deleteNextBatch();
            }
        } else {
            deleteNextBatch();
        }
    }

    private void deleteNextBatch() {
        // Ends the recursion; an empty list reaches this at once, deletes nothing and is reported
        // as cancelled.
        if (currentBatchIndex >= urisToDelete.size()) {
            handleFinalResult();
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Example: 5 URIs with batchSize 2 give slices [0,2), [2,4) and [4,5).
        int end = Math.min(currentBatchIndex + batchSize, urisToDelete.size());
        for (int i = currentBatchIndex; i < end; i++) {
            operations.add(ContentProviderOperation.newDelete(urisToDelete.get(i)).build());
        }

        try {
            // "media" is the MediaStore authority, and the whole slice goes to the provider in one
            // call.
            ContentProviderResult[] results = contentResolver.applyBatch("media", operations);
            List<Uri> batchDeleted = new ArrayList<>();

            // results[i] belongs to operations[i], that is to urisToDelete[currentBatchIndex + i];
            // any non-null result counts its URI as deleted.
            for (int i = 0; i < results.length; i++) {
                if (results[i] != null) {
                    batchDeleted.add(urisToDelete.get(currentBatchIndex + i));
                }
            }
            deletedUris.addAll(batchDeleted);
            currentBatchIndex = end;
            deleteNextBatch();
        } catch (Exception e) {
            Log.e("BatchDelete", "Batch deletion failed", e);
            // An exception marks every URI of the slice as failed, and the next slice is still
            // tried.
            failedUris.addAll(urisToDelete.subList(currentBatchIndex, end));
            currentBatchIndex = end;
            deleteNextBatch();
        }
    }

    /**
     * On R and above, approving the createDeleteRequest dialog is what deletes the items, so every
     * pending URI is reported as deleted in a local list that shadows the field. Below R, each URI
     * is deleted here, one at a time.
     */
    public void handleIntentSenderResult(boolean granted) {
        if (granted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 直接使用所有待删除的 URI
                ArrayList<Uri> deletedUris = new ArrayList<>(urisToDelete);
                urisToDelete.clear(); // 清空待删除列表
                if (listener != null) {
                    listener.onDeletionComplete(deletedUris);
                }
            } else {
                // 对于低版本，执行实际的删除操作
                deleteAllGrantedUris();
            }
        } else {
            if (listener != null) {
                listener.onDeletionCancelled();
            }
        }
    }

    /**
     * Deletes each URI on its own, so one failure doesn't affect the others. A row count above
     * zero is a success, while zero or an exception is a failure. An empty list is reported as
     * complete with no URIs, whereas handleFinalResult reports that case as cancelled.
     */
    private void deleteAllGrantedUris() {
        List<Uri> deletedUris = new ArrayList<>();
        List<Uri> failedUris = new ArrayList<>();

        for (Uri uri : urisToDelete) {
            try {
                // The file path is read before the delete, while the row can still be queried.
                String filePath = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        ? getFilePathFromUri(context, uri)
                        : null;
                int deleteCount = contentResolver.delete(uri, null, null);
                if (deleteCount > 0) {
                    deletedUris.add(uri);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && filePath != null) {
                        // 通知系统媒体库更新（针对API < 29）
                        MediaScannerConnection.scanFile(
                                context,
                                new String[]{filePath},
                                null,
                                (path, scannedUri) -> Log.d("MediaScan", "Scanned: " + path)
                        );
                    }
                } else {
                    failedUris.add(uri);
                }
            } catch (Exception e) {
                Log.e("Deletion", "Failed to delete: " + uri, e);
                failedUris.add(uri);
            }
        }

        urisToDelete.clear();

        if (!failedUris.isEmpty()) {
            if (listener != null) {
                listener.onDeletionPartiallyComplete(deletedUris, failedUris);
            }
        } else {
            if (listener != null) {
                listener.onDeletionComplete(deletedUris);
            }
        }
    }

    /**
     * Returns the DATA column of the first row, or null on Q and above, when the query gives no
     * cursor, or when it has no rows. getColumnIndexOrThrow throws if the column is absent, and
     * the caller's catch then counts the URI as failed.
     */
    @Nullable
    private static String getFilePathFromUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }

        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                return cursor.getString(columnIndex);
            }
        }
        return null;
    }
    /**
     * A failed batch makes the result partial, with the URIs of the batches that went through as
     * deleted. Otherwise they are reported as complete, or as cancelled when there are none.
     * Without a listener, nothing happens.
     */
    private void handleFinalResult() {
        if (null == listener) return;

        if (!failedUris.isEmpty()) {
            // Copies are passed so a listener can't alter the accumulated lists.
            listener.onDeletionPartiallyComplete(new ArrayList<>(deletedUris), new ArrayList<>(failedUris));
        } else if (!deletedUris.isEmpty()) {
            listener.onDeletionComplete(new ArrayList<>(deletedUris));
        } else {
            listener.onDeletionCancelled();
        }
    }

    /**
     * When a deletion run ends, one of these is called if a listener is set.
     */
    public interface OnDeletionResultListener {
        void onDeletionComplete(List<Uri> deletedUris);
        void onDeletionPartiallyComplete(List<Uri> deletedUris, List<Uri> failedUris);
        void onDeletionCancelled();
    }
}
