package com.zenritec.horoscope.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes scan photos as JPEG files under the paths of ScanFilePaths and reads them back.
 */
public class ImageSaver {

    /**
     * Replaces any file at path; false when the bitmap is null or writing fails.
     */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            FaceLog.warn("ImageSaver", "save " + path + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    // null when the file could not be written
    public static File saveToFile(Bitmap bitmap, String path) {
        return save(bitmap, path) ? new File(path) : null;
    }

    /**
     * Saves the photo to be uploaded for a face scan, scaled down to the upload width the face
     * results are measured in (ImageUtils.computeScaleFactor).
     */
    public static File saveToFile(Bitmap bitmap) {
        float scale = ImageUtils.computeScaleFactor(bitmap.getWidth());
        return saveToFile(scale < 1 ? ImageUtils.scaleBitmap(bitmap, scale, scale) : bitmap, ScanFilePaths.getUploadFacePhotoPath());
    }

    /**
     * The photo last taken with the camera, or null.
     */
    public static Bitmap loadBitmap(Context context) {
        return BitmapFactory.decodeFile(ScanFilePaths.getFacePhotoFilePath());
    }
}
