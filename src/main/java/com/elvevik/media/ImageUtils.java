/*
 * Converts NV21 camera frames to bitmaps by way of an in-memory JPEG, and writes bitmaps to files.
 * The path-based save goes through the file-based save and never recycles the bitmap.
 */
package com.elvevik.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Encodes the frame to JPEG at quality 100 and decodes it again, returning null when
     * compression fails; a 640x480 NV21 frame is 460800 bytes.
     */
    public static Bitmap yuvToBitmap(byte[] data, int width, int height) {
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        // The input length is only the starting capacity, and the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        boolean result = yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
        if (!result) {
            return null;
        }
        byte[] rawImage = baos.toByteArray();
        return BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
    }

    /**
     * A null bitmap, or one with zero width or height, counts as invalid and is never written.
     */
    private static boolean isInvalidBitmap(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        // Returns false without opening a stream when the bitmap is invalid or
        // FileHelper.ensureFile reports false.
        if (!isInvalidBitmap(bitmap) && FileHelper.ensureFile(file)) {
            System.out.println(bitmap.getWidth() + ", " + bitmap.getHeight());
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                boolean compressed = bitmap.compress(format, 100, bos);
                // With recycle set, the bitmap is recycled even if compress failed, and the caller
                // must not touch it afterwards.
                if (recycle && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return compressed;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The stream is closed on every path, including the early return after compress.
                FileHelper.closeQuietly(bos);
            }
        }
        return false;
    }

    public static boolean saveBitmapToPath(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // Passes false for recycle, so the caller still owns the bitmap afterwards.
        return saveBitmap(bitmap, FileHelper.getFile(path), format, false);
    }
}
