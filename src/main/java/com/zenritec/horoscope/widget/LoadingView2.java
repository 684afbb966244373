/*
 * Draws a full-area overlay that blocks touches and shows a centred box. The box holds a spinning
 * image and, if wanted, a message whose trailing dots cycle. show sets up the message, and attach
 * or attachTo adds the overlay to a parent and starts the spinner and dot animators. With no
 * parent given, the activity's decor view is used. dismiss removes the overlay and cancels the
 * animators, and the attached flag turns repeated attach or dismiss calls into no-ops.
 */
package com.zenritec.horoscope.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class LoadingView2 extends FrameLayout {
	private final static int padding = ScreenUtils.dp2px(16F);
	private boolean attached = false;
	private ObjectAnimator rotationAnimator;
	private ValueAnimator dotsAnimator;
	private TextView messageView;
	private ImageView spinnerView;
	/**
	 * The frames are shown in turn by index; the last one is also used to measure the widest text.
	 */
	private String[] dotFrames = {"", ".", ". .", ". . ."};
	/**
	 * Index of the dot frame shown last; the text is rewritten only when the animated value
	 * differs from it.
	 */
	private int dotIndex;
	private LinearLayout container;
	private int messageResId;
	private boolean dotsEnabled;
	private Paint backgroundPaint;
	private Context context;
	private ViewGroup parentView;

	public LoadingView2(Context context) {
		this(context, null);
	}

	public LoadingView2(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		init();
	}

	private void init() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(getResources().getColor(R.color.fb));
		// Setting a background also lets the FrameLayout run onDraw, where backgroundPaint is
		// painted over the whole view.
		this.setBackgroundResource(R.color.hg);
		createContainer();
		createSpinner();
	}

	private void createContainer() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		// LayoutParams here is FrameLayout's, so the gravity centres the box within the overlay;
		// the spinner and the message stack vertically inside it.
		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		container.setBackground(getContext().getResources().getDrawable(R.drawable.f9));
		container.setPadding(padding, padding, padding, padding);
		container.setMinimumWidth(ScreenUtils.dp2px(100F));
		container.setMinimumHeight(ScreenUtils.dp2px(100F));
		addView(container, params);
	}

	/**
	 * Each call creates a new message view and appends it below the spinner; init has already
	 * added the spinner.
	 */
	public void show(int messageResId, boolean dotsEnabled) {
		this.messageResId = messageResId;
		this.dotsEnabled = dotsEnabled;
		messageView = new TextView(getContext());
		messageView.setTextSize(16F);
		messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.bm));

		if (this.dotsEnabled) {
			// Sizing the box to fit the message plus the longest frame ". . ." keeps its width
			// steady as the dots change.
			container.setMinimumWidth(getMaxTextWidth() + padding * 2);
			// In dot mode no text is set here; text first appears when the animator moves off
			// value 0.
			startDotsAnimation();
		} else {
			messageView.setText(this.messageResId);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, ScreenUtils.dp2px(16F), 0, 0);
		messageView.setLayoutParams(params);
		container.addView(messageView);
	}

	private int getMaxTextWidth() {
		TextView textView = new TextView(getContext());
		textView.setTextSize(16F);
		// The text is measured unconstrained at the same 16sp as messageView, so the result is its
		// single-line width.
		textView.setText(getContext().getResources().getString(messageResId) + dotFrames[3]);
		textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredWidth();
	}

	private void startDotsAnimation() {
		if (dotsEnabled) {
			// Values run from 0 to 4 each second and repeat forever; a value of 4 maps through the
			// modulo to frame 0, the empty one.
			dotsAnimator = ValueAnimator.ofInt(0, 4).setDuration(1000);
			dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
			dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int dotsIndex = (int) animation.getAnimatedValue();

					if (dotIndex != dotsIndex) {
						dotIndex = dotsIndex;
						String fullText = getContext().getResources().getString(messageResId) + dotFrames[dotsIndex % dotFrames.length];
						messageView.setText(fullText);
					}
				}
			});
			dotsAnimator.start();
		}
	}

	public void attach() {
		attachTo(null);
	}

	public void attachTo(ViewGroup parent) {
		if (!attached) {
			parentView = parent;

			if (parentView == null) {
				// With no parent, the context must be an Activity, and its decor view becomes the
				// parent.
				parentView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
			}

			parentView.addView(this);
			startAnimations();
			attached = true;
		}
	}

	public void dismiss() {
		if (attached) {
			if (parentView != null) {
				parentView.removeView(this);
			}

			stopAnimations();
			attached = false;
		}
	}

	public boolean isAttached() {
		return attached;
	}

	private void startAnimations() {
		// Stopping first means a re-attach does not leave older running animators going alongside
		// the new ones.
		stopAnimations();
		startSpinner();
		startDotsAnimation();
	}

	private void startSpinner() {
		rotationAnimator = ObjectAnimator.ofFloat(spinnerView, View.ROTATION, 0F, 360F);
		rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotationAnimator.setDuration(2000);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.start();
	}

	private void stopAnimations() {
		// Only running animators are cancelled and cleared; one that has finished or never started
		// keeps its reference.
		if (rotationAnimator != null && rotationAnimator.isRunning()) {
			rotationAnimator.cancel();
			rotationAnimator = null;
		}

		if (dotsAnimator != null && dotsAnimator.isRunning()) {
			dotsAnimator.cancel();
			dotsAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch stops taps from reaching the views beneath the overlay.
		return true;
	}

	private void createSpinner() {
		spinnerView = new ImageView(getContext());
		spinnerView.setImageResource(R.drawable.tn);
		int size = ScreenUtils.dp2px(40F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		spinnerView.setLayoutParams(params);
		container.addView(spinnerView);
	}
}
