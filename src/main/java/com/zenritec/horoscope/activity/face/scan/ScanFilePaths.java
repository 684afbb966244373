/*
 * Builds fixed file paths for the photo scan flow, each a file name appended to the app's external
 * cache directory, so every caller asking for the same kind of image reads and writes the same
 * file. The adjust strategies save their crop results through these getters, and each save to a
 * path replaces the image stored there before.
 */
package com.zenritec.horoscope.activity.face.scan;

import android.net.Uri;

import com.zenritec.horoscope.HoroscopeApp;

import java.io.File;

public class ScanFilePaths
{
    /**
     * Target for the cropped face that the Age, Cutpage, Decode and Compete strategies save before
     * they start the scan screen.
     */
    public static String getFacePhotoPath()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/fh5dsf4ag5uhg4ais5d4fds5.jpg";
    }
    
    public static String getUploadFacePhotoPath()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/fh5dsf4ag5uhg4ais5d4fds5_upload.jpg";
    }
    
    /**
     * The first and second baby photos use separate files, so the first one survives while the
     * second is being taken.
     */
    public static String getDuelPhotoPath1()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/local_duel1.jpg";
    }
    
    public static String getDuelPhotoPath2()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/local_duel2.jpg";
    }
    
    public static String getMergePhotoPath()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/local_merge_photo.jpg";
    }
    
    public static String getFacePhotoFilePath()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/face.jpg";
    }
    
    /**
     * Wraps the face.jpg path as a file Uri; this is a different file from the one
     * getFacePhotoPath returns.
     */
    public static Uri getFacePhotoUri()
    {
        return Uri.fromFile(new File(getFacePhotoFilePath()));
    }
    
    public static String getShutterCropPath()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/shutter_crop.jpg";
    }
    
    public static String getOriginalPhotoPath()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "//original_photo.jpg";
    }
    
    public static String getPalmPhotoPath()
    {
        return HoroscopeApp.getInstance().getExternalCacheDir() + "/palm_upload.jpg";
    }
}
