/*
 * Shows one answer option: its text, a marker whose selected state follows the flag from the
 * adapter, and a picture that Glide loads only when the option has an image URL.
 */
package com.zenritec.horoscope.activity.face.read;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;
import com.zenritec.horoscope.widget.holder.BaseHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * One answer option row. The adapter fills it through bindItem, not bindData, so it can pass the
 * selection flag.
 */
public class HoroscopeItemHolder extends BaseHolder<QuizCard.QuizType.QuizQuestion.QuizOption> {
	
	private TextView titleView;
	private ImageView selectedIcon;
	private ImageView iconView;
	
	public HoroscopeItemHolder(ViewGroup parent) {
		super(parent, R.layout.gn);
	}
	
	@Override
	public void initView(View itemView) {
		// bindItem dereferences these three fields, so it only works after this lookup has run.
		titleView = (TextView) itemView.findViewById(R.id.a1u);
		selectedIcon = (ImageView) itemView.findViewById(R.id.yg);
		iconView = (ImageView) itemView.findViewById(R.id.a1v);
	}
	
	@Override
	public void bindData(QuizCard.QuizType.QuizQuestion.QuizOption item, int position) {
	}
	
	public void bindItem(QuizCard.QuizType.QuizQuestion.QuizOption option, boolean selected) {
		titleView.setText(option.text);
		// Both branches set the state explicitly because a reused holder may still carry the state
		// of the row it showed before.
		if (selected) {
			selectedIcon.setSelected(true);
		} else {
			selectedIcon.setSelected(false);
		}
		iconView.setVisibility(TextUtils.isEmpty(option.imageUrl) ? View.GONE : View.VISIBLE);
		// A null or empty URL hides the image view, so a recycled row does not show the picture of
		// an earlier option.
		if (TextUtils.isEmpty(option.imageUrl)) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			Glide.with(iconView.getContext()).load(option.imageUrl).into(iconView);
		}
	}
	
}
