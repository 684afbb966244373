/*
 * Wraps CameraView calls so camera failures are caught instead of thrown. The stop and capture
 * wrappers return a boolean saying whether the call went through. The aspect-ratio helper picks
 * the supported ratio closest to the screen's shape. The flash helpers wrap setFlash and getFlash.
 */
package com.zenritec.horoscope.utils;

import com.crashlytics.android.Crashlytics;
import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;

public final class CameraHelper {

  /**
   * Returns true only when isCameraOpened() is true and stop() completes. Exceptions are logged to Crashlytics.
   */
  public static boolean stopCameraSafely(CameraView cameraView) {
    try {
      if (cameraView.isCameraOpened()) {
        cameraView.stop();
        return true;
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
    return false;
  }

  /**
   * Returns true once takePicture() has been issued on an opened camera. Returns false when the
   * camera is closed or the call throws, and the exception goes to Crashlytics.
   */
  public static boolean takePictureSafely(CameraView cameraView) {
    try {
      if (cameraView.isCameraOpened()) {
        cameraView.takePicture();
        return true;
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
    }
    return false;
  }

  /**
   * Example: on a 1080x1920 screen the ideal is 1.778, so between 4:3 (1.333) and 16:9 (1.778) the
   * 16:9 entry wins. An empty list leaves the camera's ratio unchanged.
   */
  public static void setBestAspectRatio(CameraView cameraView) {

    AspectRatio bestAspectRatio = null;

    float bestRatio = 0;
    // Each candidate's getX()/getY() is compared with screenHeight/screenWidth, and the closest wins. On
    // ties the earlier entry is kept.
    float idealRatio = ScreenUtils.screenHeight * 1.0f / ScreenUtils.screenWidth;

    for (AspectRatio aspectRatio : cameraView.getSupportedAspectRatios()) {

      float currentRatio = aspectRatio.getX() * 1.0f / aspectRatio.getY();

      if (bestAspectRatio == null) {
        bestAspectRatio = aspectRatio;
        bestRatio = currentRatio;

      } else {
        // Compare ratio
        if (Math.abs(currentRatio - idealRatio) < Math.abs(bestRatio - idealRatio)) {
          bestRatio = currentRatio;
          bestAspectRatio = aspectRatio;
        }
      }
    }

    if (bestAspectRatio != null) {
      try {
        cameraView.setAspectRatio(bestAspectRatio);
      } catch (Exception e) {
        Crashlytics.logException(e);
      }
    }
  }

  public static void setFlashMode(CameraView cameraView, int flashMode) {
    try {
      cameraView.setFlash(flashMode);
    } catch (Exception e) {
      // Failures here are only printed, not sent to Crashlytics.
      e.printStackTrace();
    }
  }

  public static int getFlashMode(CameraView cameraView) {
    // Returned as is if getFlash() throws.
    int flashMode = 3;
    try {
      flashMode = cameraView.getFlash();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return flashMode;
  }

}
