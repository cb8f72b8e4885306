/*
 * Stateless image helpers on a single enum instance: a rotate, enlarge, greyscale and centre-crop
 * transform, and two converters from bitmaps to YUV 4:2:0 byte buffers (NV12 with interleaved U/V,
 * I420 with separate U and V planes). Both converters use the same BT.601 formulas, truncate to
 * int and clamp to 0..255. They take chroma from the top-left pixel of each 2x2 block rather than
 * averaging the block. The transform recycles the intermediate bitmaps it creates, but never the
 * caller's input.
 */
package com.dratavel.yt003.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 图片操作工具类，用于处理图片的基本操作：
 * 图片翻转、缩放、剪切、灰度化等
 */
public enum BitmapUtil {
    /**
     * Enum singleton with no fields, so calls from any thread share nothing.
     */
    INSTANCE;

    /**
     * 图片翻转、缩放、剪切、灰度化
     * @param bitmap 原始Bitmap
     * @param rotateDegree 旋转角度
     * @param greyScale 是否灰化
     * @param scaleFactor 缩放比例，大于1时放大后居中裁剪回原尺寸
     * @return 处理后的Bitmap
     */
    public Bitmap applyTransformations(@NonNull Bitmap bitmap, int rotateDegree, boolean greyScale, float scaleFactor) {
        // 1. 创建变换矩阵
        Matrix matrix = new Matrix();
        // 设置旋转角度
        matrix.postRotate(rotateDegree);
        // 判断是否交换宽高
        boolean swapWidthHeight = (rotateDegree == 90 || rotateDegree == 270);

        // 2. 计算应用变换后的Bitmap宽高
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // The target size is the source scaled by scaleFactor, with width and height swapped for 90
        // and 270 degrees. For example, 100x50 at 1.5 rotated 90 gives 75x150.
        int dstWidth = (int) (srcWidth * scaleFactor);
        int dstHeight = (int) (srcHeight * scaleFactor);
        if (swapWidthHeight) {
            int temp = dstWidth;
            dstWidth = dstHeight;
            dstHeight = temp;
        }

        // Only enlargement is applied. A scaleFactor of 1 or less leaves the size unchanged and
        // skips the crop.
        if (scaleFactor > 1) {
            // Added after the rotation, so the scale applies to the rotated image and createBitmap
            // renders it at about dstWidth x dstHeight.
            matrix.postScale(scaleFactor, scaleFactor);
        }

        // 3. 创建变换后的图片
        Bitmap transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);

        // 4. 应用灰度滤镜（灰度化）
        if (greyScale) {
            // The grey copy is drawn into a new ARGB_8888 bitmap with saturation 0, so greyscale
            // output always has the config convertBitmapToNV12 requires.
            Bitmap argbBitmap = Bitmap.createBitmap(transformedBitmap.getWidth(), transformedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(argbBitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // 饱和度设为0实现灰度
            colorMatrix.setSaturation(0f);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(transformedBitmap, 0, 0, paint);
            // createBitmap hands back an immutable input itself when nothing changes: that one
            // stays the caller's.
            if (transformedBitmap != bitmap) transformedBitmap.recycle();
            transformedBitmap = argbBitmap;
        }

        // Crops the centre back to the source size, swapped for 90/270. Example: 100x50 at 1.5
        // with no rotation becomes 150x75, and the crop takes 100x50 from x=25, y=12. Rotated 90
        // it becomes 75x150, and the crop takes 50x100 from x=12, y=25.
        if (scaleFactor > 1) {
            int x = 0;
            int y = 0;
            if (swapWidthHeight) {
                x = (dstWidth - srcHeight) / 2;
                y = (dstHeight - srcWidth) / 2;
            } else {
                x = (dstWidth - srcWidth) / 2;
                y = (dstHeight - srcHeight) / 2;
            }
            Bitmap cutBitmap = Bitmap.createBitmap(transformedBitmap, x, y, swapWidthHeight ? srcHeight : srcWidth, swapWidthHeight ? srcWidth : srcHeight);
            transformedBitmap.recycle();
            transformedBitmap = cutBitmap;
        }

        return transformedBitmap;
    }

    /**
     * Bitmap转NV12格式
     * @param bitmap ARGB_8888格式的位图
     * @return NV12格式的ByteBuffer
     */
    @NonNull
    public ByteBuffer convertBitmapToNV12(@NonNull Bitmap bitmap) {
        // Output layout: width*height Y bytes, then U,V pairs. Example: 4x2 gives 12 bytes, with Y
        // at 0-7 and U,V for pixels (0,0) and (2,0) at 8-11.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Bitmap config must be ARGB_8888");
        }

        // 分配NV12空间: Y + UV交错（每2x2像素共享一个UV）
        ByteBuffer nv12Buffer = ByteBuffer.allocate(width * height * 3 / 2); // 1.5倍

        int[] pixels = new int[width * height];
        // Reads the pixels as packed ARGB ints, row stride width; the alpha byte is ignored below.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int yIndex = 0;      // Y平面索引
        int uvIndex = width * height; // UV交错平面起始

        for (int j = 0; j < height; j++) {   // 逐行
            for (int i = 0; i < width; i++) { // 逐列
                int pixel = pixels[j * width + i];

                // RGB → YUV (BT.601)
                double r = (pixel >> 16) & 0xff;
                double g = (pixel >> 8) & 0xff;
                double b = pixel & 0xff;

                // BT.601标准公式
                int Y = (int) (0.299 * r + 0.587 * g + 0.114 * b);

                // 限制Y到0-255
                Y = Math.max(0, Math.min(Y, 255));
                // Absolute puts leave the position at 0, and the rewind keeps it there, so readers
                // see the buffer from the start.
                nv12Buffer.put(yIndex++, (byte) Y);

                // 每2x2块对第一个像素采样UV
                if (j % 2 == 0 && i % 2 == 0) {
                    // Example, pure red (255,0,0): Y=(int)76.245=76, U=(int)84.905=84, and
                    // V=(int)255.5=255, which is already at the clamp limit.
                    int U = (int) (-0.169 * r - 0.331 * g + 0.5 * b + 128);
                    U = Math.max(0, Math.min(U, 255));
                    nv12Buffer.put(uvIndex++, (byte) U);

                    int V = (int) (0.5 * r - 0.419 * g - 0.081 * b + 128);
                    V = Math.max(0, Math.min(V, 255));
                    nv12Buffer.put(uvIndex++, (byte) V);
                }
            }
        }

        ((Buffer) nv12Buffer).rewind();
        return nv12Buffer;
    }

    /**
     * Bitmap转I420格式
     * @param bitmap ARGB_8888格式的位图
     * @return I420格式的ByteBuffer
     */
    @NonNull
    public ByteBuffer convertBitmapToI420(@NonNull Bitmap bitmap) {
        // No config check here, because getPixels supplies packed ARGB ints. Example: 4x2 gives
        // ySize 8 and uvSize 2, with U at bytes 8-9 and V at bytes 10-11.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int ySize = width * height;
        int uvSize = ySize / 4;

        // 分配I420空间: Y + U + V
        ByteBuffer i420Buffer = ByteBuffer.allocate(ySize + 2 * uvSize);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int yIndex = 0;        // Y平面起始
        int uIndex = ySize;    // U平面起始
        int vIndex = ySize + uvSize; // V平面起始

        for (int j = 0; j < height; j++) {   // 逐行
            for (int i = 0; i < width; i++) { // 逐列
                int pixel = pixels[j * width + i];

                // RGB → YUV (BT.601)
                double r = (pixel >> 16) & 0xff;
                double g = (pixel >> 8) & 0xff;
                double b = pixel & 0xff;

                // BT.601标准公式
                int Y = (int) (0.299 * r + 0.587 * g + 0.114 * b);

                // 限制Y到有效范围
                Y = Math.max(0, Math.min(Y, 255));
                i420Buffer.put(yIndex++, (byte) Y);

                // 每2x2块对第一个像素采样U和V
                if (j % 2 == 0 && i % 2 == 0) {
                    int U = (int) (-0.169 * r - 0.331 * g + 0.5 * b + 128);
                    U = Math.max(0, Math.min(U, 255));
                    // U and V go to their own planes, each index advancing by one per sampled
                    // block.
                    i420Buffer.put(uIndex++, (byte) U);

                    int V = (int) (0.5 * r - 0.419 * g - 0.081 * b + 128);
                    V = Math.max(0, Math.min(V, 255));
                    i420Buffer.put(vIndex++, (byte) V);
                }
            }
        }

        ((Buffer) i420Buffer).rewind();
        return i420Buffer;
    }

}
