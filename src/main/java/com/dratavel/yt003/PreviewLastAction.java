package com.dratavel.yt003;

/**
 * @description 预览Activity 最后一次操作
 */
public enum PreviewLastAction {
    /**
     * Records whether the preview screen last took a photo or recorded a video.
     */
    TAKE_PHOTO,RECORD_VIDEO;
}
