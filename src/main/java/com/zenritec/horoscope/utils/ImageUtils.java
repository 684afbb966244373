/*
 * Decodes, resizes, crops and composes Bitmaps. The decoders read only the image bounds first,
 * derive a sample size from a target size, then decode again at that reduced size. The scale and
 * crop helpers build a Matrix or source rectangle and draw into a newly allocated bitmap.
 * saveToGallery writes a JPEG and announces it to the media scanner. addWatermark scales an image
 * to screen width and appends a white band holding the sign name and a credit line.
 */
package com.zenritec.horoscope.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import com.zenritec.horoscope.HoroscopeApp;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

  /**
   * Two-pass decode. The sample size is the shorter side divided by half the screen width, never
   * below 2. Example: a 1080 screen gives 540, and a 4000x3000 photo gives 3000/540 = 5. The
   * decoder rounds that down to a power of two, 4, yielding 1000x750.
   */
  public static Bitmap decodeBytes(byte[] bytes) {

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

    int maxSize = ScreenUtils.screenWidth / 2;
    options.inSampleSize = Math.max(2, Math.min(options.outWidth, options.outHeight) / maxSize);
    options.inJustDecodeBounds = false;

    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
  }

  /**
   * Same sampled decode as decodeBytes. When a matrix is given, the result is copied through it
   * with filtering; with null it is returned as decoded.
   */
  public static Bitmap decodeBytesRotated(byte[] bytes, Matrix matrix) {

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

    int maxSize = ScreenUtils.screenWidth / 2;
    options.inSampleSize = Math.max(2, Math.min(options.outWidth, options.outHeight) / maxSize);
    options.inJustDecodeBounds = false;

    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    if (matrix != null) {
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    return bitmap;
  }

  /**
   * Fills the whole RGB_565 target while keeping the source's proportions. It uses the larger axis
   * scale, so one axis overflows and the canvas clips it, anchored at the top-left rather than
   * centred. Returns null on bad arguments, or when allocation or drawing fails.
   */
  public static Bitmap scaleToCover(Bitmap scrBitmap, int dstWidth, int dstHeight) {
    if (scrBitmap == null || dstWidth <= 0 || dstHeight <= 0) {
      return null;
    }
    try {
      int scrWidth = scrBitmap.getWidth();
      int scrHeight = scrBitmap.getHeight();
      Matrix matrix = new Matrix();

      Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);

      // Landscape source into a portrait target: rotate by 90 degrees first
      if (dstWidth < dstHeight && scrWidth > scrHeight) {
        // Rotating about the centre moves the bounds off the origin, and the translation brings
        // the top-left back to (0,0). Example 400x300: after rotation x spans 50..350 and y spans
        // -50..350, and the shift (-50, 50) gives 0..300 by 0..400.
        matrix.setRotate(90f, scrWidth / 2f, scrHeight / 2f);
        float translateX = scrHeight / 2f - scrWidth / 2f;
        float translateY = 0 - translateX;
        matrix.postTranslate(translateX, translateY);

        // After the turn, the source width lies along the target height, so the ratios swap.
        // Example 400x300 into 600x1000: 600/300 = 2 against 1000/400 = 2.5. The scale 2.5 gives
        // 750x1000, with 150 pixels clipped at the right.
        if ((float) dstWidth * 1f / scrHeight > (float) dstHeight * 1f / scrWidth) {
          matrix.postScale((float) dstWidth * 1f / scrHeight, (float) dstWidth * 1f / scrHeight);
        } else {
          matrix.postScale((float) dstHeight * 1f / scrWidth, (float) dstHeight * 1f / scrWidth);
        }
      } else {
        if ((float) dstWidth * 1f / scrWidth > (float) dstHeight * 1f / scrHeight) {
          matrix.postScale((float) dstWidth * 1f / scrWidth, (float) dstWidth * 1f / scrWidth);
        } else {
          matrix.postScale((float) dstHeight * 1f / scrHeight, (float) dstHeight * 1f / scrHeight);
        }
      }

      Paint paint = new Paint();
      Canvas canvas = new Canvas(dstBitmap);
      canvas.drawBitmap(scrBitmap, matrix, paint);
      return dstBitmap;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Same rotation rule as scaleToCover, but each axis is scaled on its own. The target is filled
   * exactly and the aspect ratio is not kept.
   */
  public static Bitmap stretchToSize(Bitmap scrBitmap, int dstWidth, int dstHeight) {
    if (scrBitmap == null || dstWidth <= 0 || dstHeight <= 0) {
      return null;
    }
    try {
      int scrWidth = scrBitmap.getWidth();
      int scrHeight = scrBitmap.getHeight();
      Matrix matrix = new Matrix();

      Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);

      if (dstWidth < dstHeight && scrWidth > scrHeight) {
        matrix.setRotate(90f, scrWidth / 2f, scrHeight / 2f);
        float translateX = scrHeight / 2f - scrWidth / 2f;
        float translateY = 0 - translateX;
        matrix.postTranslate(translateX, translateY);
        matrix.postScale((float) dstWidth * 1f / scrHeight, (float) dstHeight * 1f / scrWidth);
      } else {
        matrix.postScale((float) dstWidth * 1f / scrWidth, (float) dstHeight * 1f / scrHeight);
      }

      Paint paint = new Paint();
      Canvas canvas = new Canvas(dstBitmap);
      canvas.drawBitmap(scrBitmap, matrix, paint);
      return dstBitmap;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * position holds the region's top-left x and y, and size holds its width and height. The width
   * follows the same unfiltered factor, so 150x100 becomes 300x200. A null bitmap or a
   * non-positive size returns null.
   */
  public static Bitmap cropRegion(Bitmap bitmap, int[] size, int[] position) {
    Bitmap subBitmap = null;
    if (bitmap != null) {
      int x = position[0];
      int y = position[1];
      int w = size[0];
      int h = size[1];
      if (w > 0 && h > 0) {
        // Scale the cropped region to a height of 200 pixels
        Matrix matrix = new Matrix();
        float scale = 200f / h;
        matrix.postScale(scale, scale);
        subBitmap = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, false);
      }
    }
    return subBitmap;
  }

  public static Bitmap cropCircle(Bitmap bitmap, int cx, int cy, int radius) {

    if (bitmap == null) {
      return null;
    }

    Bitmap outBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(outBitmap);
    Paint paint = new Paint();
    Rect rect1 = new Rect(cx - radius, cy - radius, cx + radius, cy + radius);
    Rect rect2 = new Rect(0, 0, radius * 2, radius * 2);

    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(Color.WHITE);
    canvas.drawCircle(radius, radius, radius, paint);
    // SRC_IN keeps bitmap pixels only where the white circle already has alpha, so the corners
    // stay transparent. This is why the circle must be drawn first.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect1, rect2, paint);
    return outBitmap;
  }

  public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
    Matrix matrix = new Matrix();
    matrix.postScale(scaleX, scaleY);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
  }

  /**
   * A zero width or height decodes the full file. Otherwise the sample is the smaller axis ratio,
   * then extractThumbnail centre-crops to exactly width x height and recycles the intermediate.
   * Example: 4000x3000 to 200x200 gives min(20, 15) = 15, decoded at 1/8 as 500x375, then cropped
   * and scaled to 200x200.
   */
  public static Bitmap loadThumbnail(String path, int width, int height) {
    Bitmap bitmap;
    if (width == 0 || height == 0) {
      bitmap = BitmapFactory.decodeFile(path);
    } else {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      options.inSampleSize = Math.min(options.outWidth / width, options.outHeight / height);
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(path, options);
      bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
    return bitmap;
  }

  /**
   * Shrinks toward 300 pixels wide but never enlarges: a width of 600 gives 0.5, and a width of
   * 200 gives 1.
   */
  public static float computeScaleFactor(float imageWidth) {
    final float expectWidth = 300;
    return Math.min(expectWidth / imageWidth, 1.0f);
  }

  public static Bitmap decodeBase64(String image) {

    Bitmap bitmap = null;

    try {
      // Flag 0 is Base64.DEFAULT. Malformed input throws inside the try and leaves null, and
      // non-image bytes decode to null.
      byte[] decodedBytes = Base64.decode(image, 0);
      bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
    return bitmap;
  }

  public static Bitmap cropCenter(Bitmap original, int centerX, int centerY, int reqWidth, int reqHeight) {

    Bitmap bitmap = null;

    if (original != null) {

      if (reqWidth > original.getWidth()) {
        reqWidth = original.getWidth();
      }

      if (reqHeight > original.getHeight()) {
        reqHeight = original.getHeight();
      }

      int x = centerX - reqWidth / 2;
      int y = centerY - reqHeight / 2;

      // A window that would cross an edge snaps to 0 on that axis rather than sliding to the edge.
      // Example: width 1000, reqWidth 400 and centerX 900 give x = 700. Since 1100 > 1000, x
      // becomes 0.
      if (x < 0 || x + reqWidth > original.getWidth()) {
        x = 0;
      }

      if (y < 0 || y + reqHeight > original.getHeight()) {
        y = 0;
      }

      bitmap = Bitmap.createBitmap(original, x, y, reqWidth, reqHeight, null, true);
    }

    return bitmap;
  }

  /**
   * Reads only the header, so no pixels are allocated. An undecodable file yields -1 sizes.
   */
  public static Rect readBounds(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    return new Rect(0, 0, options.outWidth, options.outHeight);
  }

  public static boolean saveToGallery(Bitmap bitmap, String name) {
    boolean savedSuccessfully = false;
    String photoPath = Environment.getExternalStorageDirectory() + File.separator + Environment
        .DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    FileOutputStream fos = null;
    File file = null;
    String finalPath = null;
    try {
      file = new File(photoPath, name + ".jpg");
      finalPath = file.toString();
      fos = new FileOutputStream(finalPath);
      // Success is recorded once compress returns without throwing.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      savedSuccessfully = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // A written file reaches the gallery through the scan broadcast. Only when the write failed is
    // the image inserted through the media store instead, so the gallery holds one copy.
    if (savedSuccessfully) {
      Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      Uri contentUri = Uri.fromFile(file);
      mediaScanIntent.setData(contentUri);
      HoroscopeApp.getInstance().sendBroadcast(mediaScanIntent);
    } else {
      // The fallback uses finalPath as the title and counts as success when a URI comes back.
      savedSuccessfully = MediaStore.Images.Media.insertImage(HoroscopeApp.getInstance().getContentResolver(), bitmap, finalPath, null) != null;
    }

    return savedSuccessfully;
  }

  /**
   * Returns the input unchanged for null or empty bitmaps or null strings. Each later failure
   * returns the best bitmap built so far.
   */
  public static Bitmap addWatermark(Bitmap inputBitmap, String signName, String packageName) {

    if (inputBitmap == null || inputBitmap.getWidth() <= 0 || inputBitmap.getHeight() <= 0 || signName == null || packageName == null) {
      return inputBitmap;
    }

    Context context;
    Resources resources;
    String credit;
    Bitmap outputBitmap;

    try {
      context = HoroscopeApp.getInstance();
      resources = context.getResources();
      credit = context.getString(R.string.dy, packageName);
      outputBitmap = inputBitmap;

      // Example: a 1080 screen with a 40-pixel margin gives 1000, so a 500x750 input becomes
      // 1000x1500. A non-positive result keeps the input's size.
      int textContentWidth = (ScreenUtils.screenWidth - resources.getDimensionPixelSize(R.dimen.fc) * 2);
      int textContentHeight = (int) (textContentWidth * 1.0f / inputBitmap.getWidth() * inputBitmap.getHeight());
      if (textContentWidth > 0 && textContentHeight > 0) {
        outputBitmap = Bitmap.createScaledBitmap(inputBitmap, textContentWidth, textContentHeight, false);
      }

    } catch (Throwable e) {
      return inputBitmap;
    }


    try {

      int outputBitmapWidth = outputBitmap.getWidth();
      int outputBitmapHeight = outputBitmap.getHeight();

      int padding = resources.getDimensionPixelSize(R.dimen.fd);
      int paddingVer = resources.getDimensionPixelSize(R.dimen.fg);
      int paddingHor = resources.getDimensionPixelSize(R.dimen.fe);

      // If the padded width is not positive, text wraps at the full image width.
      int maxWidth = outputBitmapWidth - padding * 2;
      maxWidth = maxWidth > 0 ? maxWidth : outputBitmapWidth;

      TextPaint bitmapTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
      bitmapTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.ff));
      bitmapTextPaint.setColor(0xFF000000);

      TextPaint creditTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
      creditTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.fb));
      creditTextPaint.setColor(ResourcesCompat.getColor(resources, R.color.gd, context.getTheme()));

      Paint whiteBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      whiteBgPaint.setStyle(Paint.Style.FILL);
      whiteBgPaint.setColor(Color.WHITE);

      StaticLayout bitmapLayout = new StaticLayout(signName, bitmapTextPaint, maxWidth, Layout
          .Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
      StaticLayout creditLayout = new StaticLayout(credit, creditTextPaint, maxWidth, Layout
          .Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

      // paddingHor serves as the vertical gap between the sign-name and credit blocks.
      int whiteBgHeight = paddingVer * 2 + paddingHor + bitmapLayout.getHeight() + creditLayout.getHeight();

      final Bitmap bitmap = Bitmap.createBitmap(outputBitmapWidth, outputBitmapHeight +
          whiteBgHeight, Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);

      canvas.drawBitmap(outputBitmap, 0, 0, null);

      // Translations accumulate: first to the band's top, then inset for the sign name, then down
      // past it for the credit.
      canvas.translate(0, outputBitmapHeight);
      canvas.drawRect(0, 0, outputBitmapWidth, whiteBgHeight, whiteBgPaint);

      canvas.translate(padding, paddingVer);
      bitmapLayout.draw(canvas);

      // Align the credit line to the end of the text area
      float dx = Math.max(0, maxWidth - creditTextPaint.measureText(credit));

      // Right-to-left layouts get no offset. Otherwise the text is shifted by dx, e.g. maxWidth
      // 900 and a credit 300 wide give 600.
      canvas.translate(HoroscopeApp.isRtl() ? 0 : dx, bitmapLayout.getHeight() + paddingHor);
      creditLayout.draw(canvas);

      return bitmap;

    } catch (Throwable e) {
      return outputBitmap;
    }

  }

}
