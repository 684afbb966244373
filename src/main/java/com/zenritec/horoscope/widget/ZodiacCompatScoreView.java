/*
 * Shows a score both as a number and as a progress bar, and animates both up to the stored score
 * each time the view's size changes. Its child views come from its own layout, which is added in
 * onFinishInflate.
 */
package com.zenritec.horoscope.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ZodiacCompatScoreView extends ConstraintLayout {

	private TextView scoreText;

	private ProgressBar progressBar;

	private int score;

	private int animationDuration = 500;

	public ZodiacCompatScoreView(Context context) {
		super(context, null);
	}

	public ZodiacCompatScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScore(int score) {
		// This only stores the value; nothing is shown until the next size change starts the
		// animation.
		this.score = score;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs when this view is inflated from XML, which is where its children
		// get added.
		inflate(getContext(), R.layout.h9, this);

		scoreText = (TextView) findViewById(R.id.mw);
		progressBar = (ProgressBar) findViewById(R.id.h8);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		animateScore();
	}

	private void animateScore() {
		ValueAnimator animator = ValueAnimator.ofInt(score);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(animationDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// The text and the bar get the same value on each frame, so they stay in step
				// through the 500ms deceleration.
				int value = (int) valueAnimator.getAnimatedValue();
				scoreText.setText(String.valueOf(value));
				progressBar.setProgress(value);
			}
		});
		animator.start();
	}

}
