/*
 * Lists the answer options of one quiz question and marks at most one of them as selected. Each
 * row is drawn by HoroscopeItemHolder, which gets the option and a flag that is true only for the
 * row at the stored position.
 */
package com.zenritec.horoscope.activity.face.read;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;

public class FaceReadAdapter extends BaseRecyclerAdapter<QuizCard.QuizType.QuizQuestion.QuizOption> {
	/**
	 * -1 means no row is selected, because no adapter position equals it.
	 */
	private int selectedPosition = -1;
	
	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new HoroscopeItemHolder(parent);
	}
	
	@Override
	protected void bindItem(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
		if (holder instanceof HoroscopeItemHolder) {
			((HoroscopeItemHolder) holder).bindItem(getItemAt(position), position == selectedPosition);
		}
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Rebinds every row, so both the previously selected row and the newly selected row
		// refresh.
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
}
