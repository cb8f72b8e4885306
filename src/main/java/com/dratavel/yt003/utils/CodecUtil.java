/*
 * Checks whether the first encoder found for a MIME type lists the YUV420Planar (I420) color
 * format. selectCodec scans MediaCodecList in index order and returns the first encoder declaring
 * the type, compared case-insensitively. isYUV420PlanarSupported then walks only that encoder's
 * color formats, logging each one, so other encoders for the same type are never consulted.
 */
package com.dratavel.yt003.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 编码器工具类，用于检查设备对 YUV420Planar（I420） 支持情况
 */
public enum CodecUtil {
    INSTANCE;

    /**
     * 检查设备是否支持 YUV420Planar（I420）颜色格式
     *
     * @param mimeType 视频编码类型（如 "video/avc" 或 "video/hevc"）
     * @return 是否支持 YUV420Planar
     */
    public boolean isYUV420PlanarSupported(String mimeType) {
        // With no matching encoder the answer is false.
        MediaCodecInfo codecInfo = selectCodec(mimeType);
        if (codecInfo == null) {
            Log.d(INSTANCE.name(), "未找到支持的编码器");
            return false;
        }

        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        // Stops at the first match, so formats after it are not logged.
        for (int format : capabilities.colorFormats) {
            Log.d(INSTANCE.name(), "支持的颜色格式: " + format);
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                Log.d(INSTANCE.name(), "设备支持 YUV420Planar");
                return true;
            }
        }

        Log.d(INSTANCE.name(), "设备不支持 YUV420Planar");
        return false;
    }

    /**
     * 根据 MIME 类型选择支持的编码器
     *
     * @param mimeType 视频编码类型（如 "video/avc" 或 "video/hevc"）
     * @return 支持的 MediaCodecInfo
     */
    private MediaCodecInfo selectCodec(@NonNull String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue; // 只考虑编码器
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }
}
