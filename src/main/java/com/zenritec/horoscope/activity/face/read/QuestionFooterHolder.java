/*
 * Footer row with two buttons under a question result. One button asks the host activity to show
 * its exit ad. The other leaves to the main screen. Each click also uploads a statistics event,
 * and the second button's label and event name depend on whether the host fragment shows the luck
 * test.
 */
package com.zenritec.horoscope.activity.face.read;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.widget.holder.BaseHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

class QuestionFooterHolder extends BaseHolder<Object> {
	
	private TextView actionButton;
	private TextView nextButton;
	/**
	 * The fragment that owns the list, used to reach its activity and its luck flag.
	 */
	private QuestionResultFragment host;
	
	public QuestionFooterHolder(ViewGroup parent, QuestionResultFragment host) {
		super(parent, R.layout.g9);
		this.host = host;
	}
	
	@Override
	public void initView(View itemView) {
		actionButton = itemView.findViewById(R.id.sn);
		nextButton = itemView.findViewById(R.id.qs);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null && host.getActivity() != null) {
					((FaceQuestionActivity) host.getActivity()).showExitAd();
				}
				StatisticsUploader.getInstance().newBuilder("c000_noscandone_btn").upload();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null && host.getActivity() != null && host.getActivity() instanceof FaceQuestionActivity) {
					((FaceQuestionActivity) host.getActivity()).exitToMain();
				}
				// The event name separates the luck test from the other tests, matching the label
				// chosen in setButtonText.
				if (host.isLuck()) {
					StatisticsUploader.getInstance().newBuilder("c000_noscanluck_btn").upload();
				} else {
					StatisticsUploader.getInstance().newBuilder("c000_noscannexttext_btn").upload();
				}
			}
		});
	}
	
	@Override
	public void bindData(Object item, int position) {
	
	}
	
	/**
	 * The result fragment's adapter calls this on every bind, because the label depends on the
	 * host's test and not on the bound item.
	 */
	public void setButtonText(boolean isLuck) {
		if (isLuck) {
			nextButton.setText(R.string.je);
		} else {
			nextButton.setText(R.string.dh);
		}
	}
	
}
