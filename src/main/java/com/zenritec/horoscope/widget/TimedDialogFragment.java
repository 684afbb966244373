/*
 * Shows a preview bitmap in an untitled, centered, transparent dialog that closes itself 2.5
 * seconds after creation. The timer starts in onCreate and ends either at its own first tick or
 * when the dialog is dismissed earlier. setPreview must be called before the view is created for
 * the image to appear.
 */
package com.zenritec.horoscope.widget;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenritec.horoscope.utils.RxUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TimedDialogFragment extends DialogFragment {
  private Bitmap preview;
  /**
   * Kept so that onDismiss can stop the timer when the dialog closes first.
   */
  private Subscription dismissTimer;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Dismisses the dialog on the main thread 2.5 seconds after creation.
    dismissTimer = Observable.interval(2500L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxUtils.SimpleSubscriber<Long>() {
          @Override public void onNext(Long aLong) {
            dismissIfShowing(aLong);
          }

          public void dismissIfShowing(Long aLong) {
            // interval keeps emitting every 2.5 s, so the first tick unsubscribes to dismiss only
            // once; dismissing with state loss lets it run after state has been saved.
            unsubscribe();
            if (getDialog() != null && getDialog().isShowing()) {
              dismissAllowingStateLoss();
            }
          }
        });
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissTimer != null && !dismissTimer.isUnsubscribed()) {
      dismissTimer.unsubscribe();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The title feature must be requested before the window's content is set, which happens after
    // this view is returned.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View layout = inflater.inflate(R.layout.br, container, false);
    ((ImageView) layout.findViewById(R.id.lb)).setImageBitmap(preview);
    return layout;
  }

  @Override public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.CENTER;
      attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
      attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // The dialog window exists by onStart; WRAP_CONTENT sizes the dialog to the image, and the
      // transparent background removes the default frame.
      window.setWindowAnimations(R.style.fl);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setAttributes(attributes);
    }
  }

  public void setPreview(Bitmap preview) {
    this.preview = preview;
  }
}
