/*
 * Prepares face photos in two background jobs. loadPhotoBitmap reads the stored photo, scales it
 * against a square target whose side is the dx dimension, and posts it to bitmapLiveData.
 * savePhoto turns raw camera JPEG bytes into an upright bitmap, mirrors it for the front camera,
 * and stretches it to the CameraView's current size. It then writes the result to the face photo
 * path and posts 1 to saveResultLiveData. Both jobs go through RxUtils' I/O-to-main transformer.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.media.ExifInterface;

import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.utils.ImageSaver;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.RxUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class FaceTakePhotoViewModel extends AndroidViewModel {
    private MutableLiveData<Bitmap> bitmapLiveData;
    private MutableLiveData<Integer> saveResultLiveData;

    public FaceTakePhotoViewModel(Application application) {
        super(application);
        bitmapLiveData = new MutableLiveData<>();
        saveResultLiveData = new MutableLiveData<>();
    }

    public void loadPhotoBitmap(final Context context) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = ImageSaver.loadBitmap(context);
                // Width and height come from the same resource, so the target size is square.
                bitmap = ImageUtils.scaleToCover(bitmap,
                        context.getResources().getDimensionPixelSize(R.dimen.dx),
                        context.getResources().getDimensionPixelSize(R.dimen.dx));
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).compose(RxUtils.<Bitmap>getIoMainTransformer())
                .subscribe(new RxUtils.SimpleSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        onBitmapLoaded(bitmap);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        bitmapLiveData.setValue(bitmap);
                    }
                });
    }

    public void savePhoto(final CameraView cameraView, final byte[] data) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // If the bytes carry no readable EXIF block, exif stays null and orientation
                // defaults to 1, meaning no rotation.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(new ByteArrayInputStream(data));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // EXIF orientation tag: 1 normal, 6 = 90°, 3 = 180°, 8 = 270°
                int orientation = exif != null
                        ? exif.getAttributeInt("Orientation", 1)
                        : 1;
                int rotation = 0;
                // Any other tag, including the mirrored orientations 2, 4, 5 and 7, leaves
                // rotation at 0.
                switch (orientation) {
                    case 6:
                        rotation = 90;
                        break;
                    case 3:
                        rotation = 180;
                        break;
                    case 8:
                        rotation = 270;
                        break;
                }
                // Images from the front camera are flipped horizontally.
                boolean mirror = (cameraView.getFacing() == CameraView.FACING_FRONT);
                Matrix matrix = null;
                // The matrix is built only when a rotation or a flip is needed; otherwise null is
                // passed to the decoder.
                if (mirror || rotation != 0) {
                    matrix = new Matrix();
                    if (rotation != 0) {
                        // Rotation is applied before the flip. For example, orientation 6 from the
                        // front camera rotates 90 degrees and then negates x, so the flip acts on
                        // the already turned image.
                        matrix.postRotate(rotation);
                    }
                    if (mirror) {
                        matrix.postScale(-1, 1);
                    }
                }
                Bitmap bitmap = ImageUtils.decodeBytesRotated(data, matrix);
                // The view's size is read when the save runs, so the stored photo takes the
                // preview's dimensions at that moment, whatever the image's own aspect ratio.
                bitmap = ImageUtils.stretchToSize(bitmap, cameraView.getWidth(), cameraView.getHeight());
                ImageSaver.saveToFile(bitmap, ScanFilePaths.getFacePhotoFilePath());
                subscriber.onNext(1);
                subscriber.onCompleted();
            }
        }).compose(RxUtils.<Integer>getIoMainTransformer())
                .subscribe(new RxUtils.SimpleSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer result) {
                        onSaveResult(result);
                    }

                    public void onSaveResult(Integer result) {
                        // postValue queues the value for the main thread and can be called from
                        // any thread.
                        saveResultLiveData.postValue(result);
                    }
                });
    }

    public MutableLiveData<Bitmap> getBitmapLiveData() {
        return bitmapLiveData;
    }

    public MutableLiveData<Integer> getSaveResultLiveData() {
        return saveResultLiveData;
    }
}
