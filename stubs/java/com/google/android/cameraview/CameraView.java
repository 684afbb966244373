// Stand-in for cameraview (not served): a camera device with no lens; takePicture delivers a JPEG of a face drawn in memory.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /**
     * Only onPictureTaken is declared here; the library's Callback also has onCameraOpened and
     * onCameraClosed, and this stub never calls them.
     */
    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean opened;
    private int facing = FACING_BACK;
    // 3 is auto
    private int flash = 3;
    private AspectRatio aspectRatio = AspectRatio.of(4, 3);
    private static byte[] scene;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This only sets a flag, whereas the library opens the camera device here.
     */
    public void start() {
        opened = true;
    }

    public void stop() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public int getFacing() {
        return facing;
    }

    /**
     * This only stores the value, whereas the library stops and restarts an opened camera when the
     * facing changes.
     */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    /**
     * This always returns 4:3 and 16:9, whereas the library asks the opened camera which ratios it
     * supports.
     */
    public Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> ratios = new LinkedHashSet<>();
        ratios.add(AspectRatio.of(4, 3));
        ratios.add(AspectRatio.of(16, 9));
        return ratios;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** For tests only: the JPEG in front of the lens; null brings back the drawn face. */
    public static void setScene(byte[] jpeg) {
        scene = jpeg;
    }

    /** Delivers the shot to the callbacks on the main thread, as a camera does once the shutter closes. */
    public void takePicture() {
        if (!opened) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        final byte[] jpeg = scene != null ? scene : shoot();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, jpeg);
                }
            }
        });
    }

    /** Draws the scene in front of the stand-in lens, a portrait picture in the chosen aspect ratio. */
    private byte[] shoot() {
        int width = 720;
        int height = width * aspectRatio.getX() / aspectRatio.getY();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 110, 140));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float cx = width / 2f;
        float cy = height / 2f;
        paint.setColor(Color.rgb(233, 190, 160));
        canvas.drawOval(new RectF(cx - width * 0.3f, cy - width * 0.4f, cx + width * 0.3f, cy + width * 0.4f), paint);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawCircle(cx - width * 0.12f, cy - width * 0.08f, width * 0.04f, paint);
        canvas.drawCircle(cx + width * 0.12f, cy - width * 0.08f, width * 0.04f, paint);
        canvas.drawRect(cx - width * 0.1f, cy + width * 0.18f, cx + width * 0.1f, cy + width * 0.21f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
