/*
 * Home page of the reading feature. Four buttons each start FaceQuestionActivity with a test index
 * from 0 to 3. A banner ad for module 4128 is shown when its load event arrives. The fragment
 * listens on EventBus from onCreateView until onDestroyView, so ad and status events reach it only
 * while its view exists. Each time the page becomes visible, a page-view event is uploaded.
 */
package com.zenritec.horoscope.activity.face.read;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.FlagBean;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadHomeFragment extends TimedFragment implements View.OnClickListener {
	
	/**
	 * The button order follows the test index: in onClick, r1 gives 0, r2 gives 1, r3 gives 2 and
	 * r4 gives 3.
	 */
	private final int[] buttonIds = new int[]{R.id.r1, R.id.r2, R.id.r3, R.id.r4};
	private AdCustomView adView;
	private AdModuleInfoBean adInfo;
	
	public static ReadHomeFragment newInstance() {
		ReadHomeFragment fragment = new ReadHomeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cp, container, false);
		adView = view.findViewById(R.id.ad_palm_home_page);
		bindClickListeners(view);
		// Registration happens after adView is looked up, so the event handlers find it already
		// set.
		EventBus.getDefault().register(this);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	private void bindClickListeners(View parent) {
		for (int id : buttonIds) {
			parent.findViewById(id).setOnClickListener(this);
		}
	}
	
	@Override
	protected void onVisible() {
		super.onVisible();
		StatisticsUploader.getInstance().newBuilder("f000_readhome_page").upload();
	}
	
	@Override
	public void onClick(View v) {
		FragmentActivity activity = getActivity();
		// Nothing starts while the fragment has no activity.
		if (activity != null) {
			int index = 0;
			switch (v.getId()) {
				case R.id.r2:
					index = 1;
					break;
				case R.id.r3:
					index = 2;
					break;
				case R.id.r4:
					index = 3;
					break;
				case R.id.r1:
				// r1 and any unlisted id fall through to test 0.
				default:
					break;
			}
			FaceQuestionActivity.start(activity, index);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdLoadFinish(AdLoadedEvent event) {
		if (event.getModuleId() == 4128) {
			FaceLog.debug("Palm Home Page广告：加载成功了！！！");
			// The ad info is kept so that a later click can be reported with it.
			adInfo = event.getAdInfo();
			if (adInfo != null && adView != null) {
				adView.showAd(adInfo, 4128);
				adView.displayAd();
			}
		}
	}
	
	@Subscribe
	public void onAdClick(AdClickEvent event) {
		if (event.getModuleId() == 4128) {
			// Acts only after an ad for this module has loaded, because adInfo is still null
			// before that.
			if (adInfo != null) {
				FaceLog.debug("Palm Home Page广告：被点击了！！！");
				StatisticsUploader.reportAdClick(adInfo);
				adView.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipStatusChange(FlagBean event) {
		// An enabled flag hides the banner; a disabled flag leaves it as it is.
		if (event.isEnabled()) {
			adView.setVisibility(View.GONE);
		}
	}
	
}
