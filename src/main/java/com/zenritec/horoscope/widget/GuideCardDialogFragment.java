/*
 * Shows a centred, untitled dialog with recommended cards in a two-column grid, and records in app
 * settings that this guide has been shown. RecommendCards builds the card list from the "entry"
 * argument. Each row shows a CardItem's icon and title. Tapping a row runs the item's primary
 * action and closes the dialog; the close button also closes it.
 */
package com.zenritec.horoscope.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.holder.BaseHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class GuideCardDialogFragment extends DialogFragment implements View.OnClickListener {

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature must be requested before the layout is inflated and attached, so this
		// step comes first.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.bo, container, false);
		setupViews(rootView);
		// The flag is written every time the view is created, which includes recreation after a
		// configuration change.
		SharedPreferenceHelper.open("sp_app_setting").putBooleanAsync("key_main_guide_card_show", true);
		return rootView;
	}

	private void setupViews(View rootView) {
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.l_);
		View closeBtn = rootView.findViewById(R.id.l8);
		closeBtn.setOnClickListener(this);

		GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
		manager.setOrientation(GridLayoutManager.VERTICAL);
		HoroscopeAdapter adapter = new HoroscopeAdapter();
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		// When the fragment has no arguments at all, the source falls back to "0".
		String source = getArguments() != null ? getArguments().getString("entry") : "0";
		adapter.setItems(RecommendCards.buildCardList(source));
		// Taps outside the dialog are ignored, so from the content only the close button or a card
		// tap dismisses it.
		getDialog().setCanceledOnTouchOutside(false);
	}

	@Override public void onStart() {
		super.onStart();

		if (getDialog().getWindow() != null) {
			// The width is the screen width less dp2px(40F), and the height wraps the content.
			getDialog().getWindow().setLayout(ScreenUtils.screenWidth - ScreenUtils.dp2px(40F), ViewGroup.LayoutParams.WRAP_CONTENT);
			// A transparent window background lets the inflated layout supply the visible card
			// shape.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			getDialog().getWindow().setGravity(Gravity.CENTER);
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l8:
			// dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the
			// host has saved its state.
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	private class HoroscopeAdapter extends BaseRecyclerAdapter<BaseCard> {

		@Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			return new ItemViewHolder(parent);
		}
	}

	private class ItemViewHolder extends BaseHolder<RecommendCards.CardItem> {

		private ImageView iconView;

		private TextView titleView;


		public ItemViewHolder(ViewGroup parent) {
			super(parent, R.layout.fv);
		}

		@Override public void initView(View rootView) {
			iconView = (ImageView) rootView.findViewById(R.id.ze);
			titleView = (TextView) rootView.findViewById(R.id.zf);
		}

		/**
		 * Rows are bound as RecommendCards.CardItem, which gives resource ids for both the icon
		 * and the title string.
		 */
		@Override public void bindData(final RecommendCards.CardItem item, int position) {
			iconView.setImageResource(item.iconResId);
			titleView.setText(item.titleResId);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The action gets the row view's context and a fixed tag string, and only then
					// is the dialog dismissed.
					item.onPrimaryAction(v.getContext(), "c000_orientation_icon_pre");
					GuideCardDialogFragment.this.dismissAllowingStateLoss();
				}
			});
			// This runs on every bind, so a row that is rebound after scrolling reports it again.
			item.onDismiss("f000_orientation_icon_pre");
		}
	}
}
