package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

/**
 * What differs between the camera screens of the scan types: the events each button reports, and
 * which controls and title the screen shows.
 */
public interface PhotoStrategy {

    void onCameraShow();

    void onShutterClick();

    void onAlbumClick();

    void onFlipClick();

    void onBackClick();

    boolean isFlipEnabled();

    boolean isCropRequired();

    int getTitleRes();
}
