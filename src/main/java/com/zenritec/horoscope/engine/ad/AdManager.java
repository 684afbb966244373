/*
 * Process-wide entry point for ads: a lazily created singleton that initialises the ad SDK and
 * forwards load, cache and clear calls to its AdLoader. Loads are gated by
 * AdController.shouldShowAd; preloadAd goes to AdLoader.loadAd (posted, not cached) and loadAd
 * goes to AdLoader.preloadAdNow (cached and posted).
 */
package com.zenritec.horoscope.engine.ad;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.buychannel.BuyChannelProvider;
import com.cs.bd.buychannel.model.channel.ChannelConfig;
import com.cs.statistic.StatisticsManager;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.NetworkUtils;

public class AdManager {
	
	/**
	 * The only AdLoader, so its in-flight map and caches are shared by every caller of this
	 * singleton.
	 */
	private AdLoader adLoader = new AdLoader();
	
	private AdManager() {}
	
	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
	 * makes that happen once.
	 */
	private static final class InstanceHolder {
		
		private static final AdManager INSTANCE = new AdManager();
	}
	
	public static AdManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	
	public void init(Context context) {
		initAdSdk(context);
	}
	
	/**
	 * Gathers user id, network info, buy channel, install time and the test-user flag into
	 * ClientParams, initialises the SDK, then supplies the advertising id.
	 */
	private void initAdSdk(Context context) {
		// Initialize Ad SDK
		/** userId, 一般设为User唯一标识Id **/
		String userId = StatisticsManager.getUserId(context);
		
		// FaceLog Enable
		if (FaceLog.isEnabled()) {
			AdSdkApi.setEnableLog(true);
		}
		
		// 网络信息
		String netType = NetworkUtils.getNetworkInfo(context);
		
		final ChannelConfig channelConfig = BuyChannelProvider.getChannelConfig(context);
		//买量渠道
		String buyChannel = channelConfig.getBuyChannel();
		//安装时间
		long installTime = UserInstallInfo.getInstance().getInstallTime();
		//是否测试用户
		boolean isTestUser = ABTest.getInstance().isTestUser("w");
		
		final ClientParams clientParams = new ClientParams(buyChannel, installTime, isTestUser);
		clientParams.setUseFrom(String.valueOf(channelConfig.getUserFrom()));
		
		AdSdkApi.initSDK(context, "faceapp.facereading.horoscope.zodica.signs.astrology", userId, "UNABLE-TO-RETRIEVE", netType, clientParams);
		initGoogleAdId();
		
	}
	
	private void initGoogleAdId() {
		// The id is cached under "key_ga_id"; when absent it is fetched on a new thread, handed to
		// the SDK and saved, so on a first run the SDK receives it only once that thread finishes.
		final SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open("sp_face_ad");
		final String id = sharedPreferences.getString("key_ga_id");
		
		if (TextUtils.isEmpty(id)) {
			FaceLog.debug("FaceReading", "google ad id is null , new thread to get ");
			new Thread() {
				@Override
				public void run() {
					String adId = DeviceUtils.getGoogleAdId(HoroscopeApp.getInstance());
					AdSdkApi.setGoogleAdvertisingId(HoroscopeApp.getInstance(), adId);
					sharedPreferences.putStringSync("key_ga_id", adId);
					FaceLog.debug("FaceReading", "get google ad id success save in sp");
				}
			}.start();
		} else {
			FaceLog.debug("FaceReading", "get google ad id from sp id = " + id);
			AdSdkApi.setGoogleAdvertisingId(HoroscopeApp.getInstance(), id);
		}
	}
	
	/**
	 * 有权展示广告时从SDK加载广告
	 */
	public void preloadAd(int requestCode) {
		// Goes through AdLoader.loadAd: the result is posted as an AdLoadedEvent but not cached.
		if (AdController.getInstance().shouldShowAd(requestCode)) {
			adLoader.loadAd(HoroscopeApp.getInstance(), requestCode);
		}
	}
	
	/**
	 * 获取预加载缓存
	 */
	public AdModuleInfoBean getPreloadCache(int requestCode) {
		// Null when nothing younger than an hour is cached for the code.
		return adLoader.getPreloadCache(requestCode);
	}
	
	/**
	 * 有权展示广告时预加载广告
	 */
	public void loadAd(Context context, int requestCode) {
		
		// 先检查是否有权展示广告
		if (AdController.getInstance().shouldShowAd(requestCode)) {
			// Goes through AdLoader.preloadAdNow: the result is cached for an hour and posted, and
			// nothing is fetched while a valid cached result exists.
			adLoader.preloadAdNow(context, requestCode);
		}
	}
	
	public void clearAdCache(int requestCode) {
		adLoader.clearAdCache(requestCode);
	}
	

	

	
}
