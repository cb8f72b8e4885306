package com.dratavel.yt003.utils;

import android.Manifest;
import android.os.Build;

/**
 * The permissions that saving captures to the gallery and reading them back need on the running
 * API level: the media permissions from Android 13 on, external storage before that.
 */
public class PermissionUtil {
    public static final String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
}
