/*
 * Blurs a snapshot of a view. Once the view has a size, its pixels are captured on the UI thread
 * and it is hidden. The snapshot is then downscaled and blurred on an RxJava io thread and
 * delivered on the main thread to the caller's observer. The blur uses BitmapBlur when available
 * and falls back to StackBlur.
 */
package com.zenritec.horoscope.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenritec.horoscope.HoroscopeApp;

import rx.Observable;
import rx.Observer;

public class ViewBlur {

  public static void blurOnPreDraw(final View view, final int radius, Observer<Bitmap> subscriber) {

    view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

      @Override
      public boolean onPreDraw() {

        // Frames before layout have zero size; the listener stays attached until a sized frame
        // arrives.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
          final Bitmap bitmap = captureView(view);
          view.setVisibility(View.GONE);

          Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
              emitBlurred((rx.Subscriber) o);
            }

            public void emitBlurred(rx.Subscriber<? super Bitmap> subscriber) {
              Bitmap result = bitmap;
              // Large radii are split into three passes of 24. Each pass halves the size again, so
              // an 800x600 view ends as 100x75.
              if (radius >= 24) {
                for (int i = 0; i < 3; i++) {
                  result = blurBitmap(result, 24, 2);
                }
              } else {
                result = blurBitmap(result, radius, 2);
              }

              subscriber.onNext(result);
              subscriber.onCompleted();
            }
          }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);

          // Removal after the first capture keeps the blur from repeating on later frames.
          if (view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
          }

        }
        // Returning true lets the current frame draw.
        return true;
      }
    });
  }

  private static Bitmap captureView(View view) {

    int width = view.getWidth();
    int height = view.getHeight();

    Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bm);

    canvas.drawColor(Color.WHITE);
    // Re-lays the view at the origin so it draws into the bitmap from (0,0); white shows through
    // transparent parts.
    view.layout(0, 0, width, height);
    view.draw(canvas);

    return bm;
  }

  /**
   * The input is downscaled by integer division before blurring, so 2 turns 801x600 into 400x300.
   */
  public static Bitmap blurBitmap(Bitmap input, int radius, int downScale) {
    int width = input.getWidth();
    int height = input.getHeight();

    Bitmap bitmap = Bitmap.createBitmap(width / downScale, height / downScale, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(bitmap);
    canvas.scale(1.0f / downScale, 1.0f / downScale);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(input, 0, 0, paint);

    Bitmap output;

    // Below API 17, or when the RenderScript path throws RSRuntimeException, StackBlur is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        output = BitmapBlur.blurBitmap(HoroscopeApp.getInstance(), bitmap, radius);
      } catch (RSRuntimeException e) {
        output = StackBlur.blur(bitmap, radius, true);
      }
    } else {
      output = StackBlur.blur(bitmap, radius, true);
    }
    return output;
  }


  public static Bitmap blurBitmapWithColor(Bitmap input, int radius, int downScale, int maskColor) {

    int width = input.getWidth();
    int height = input.getHeight();

    Bitmap bitmap = Bitmap.createBitmap(width / downScale, height / downScale, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(bitmap);
    canvas.scale(1.0f / downScale, 1.0f / downScale);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(input, 0, 0, paint);
    // The mask is drawn before blurring, so the tint is blended into the blurred result.
    canvas.drawColor(maskColor);

    Bitmap output;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        output = BitmapBlur.blurBitmap(HoroscopeApp.getInstance(), bitmap, radius);
      } catch (RSRuntimeException e) {
        output = StackBlur.blur(bitmap, radius, true);
      }
    } else {
      output = StackBlur.blur(bitmap, radius, true);
    }
    return output;
  }

}
