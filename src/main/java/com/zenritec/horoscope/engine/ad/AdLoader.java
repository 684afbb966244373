/*
 * Requests ads from the ad SDK per request code and hands the results to the app through EventBus
 * and two in-memory caches. loadAd and preloadAd both lead to fetchAdFromSdk, which maps the
 * request code to an ad id, records the request as in flight, builds the SDK parameters and calls
 * AdSdkApi.loadAdBean. Its listener then clears the in-flight entry, may post an AdLoadedEvent,
 * and for preloads stores the result with a save time in the "sp_face_ad" preferences. When the
 * result is a Facebook NativeAd and the slot allows it, a second batch of native ads is fetched
 * directly through NativeAdsManager and posted as a NativeAdHolder.
 */
package com.zenritec.horoscope.engine.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.buychannel.BuyChannelProvider;
import com.cs.bd.buychannel.model.channel.ChannelConfig;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.adtest.AdTestManager;
import com.zenritec.horoscope.entity.AdSlot;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.NativeAdHolder;
import com.zenritec.horoscope.entity.model.NativeAdCache;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ThreadUtils;
import com.zenritec.horoscope.widget.ad.AdLayoutMapper;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoader {
	
	/**
	 * Preloaded SDK results keyed by request code; an entry only counts together with its save
	 * time in the "sp_face_ad" preferences, see hasValidPreloadCache.
	 */
	private HashMap<Integer, AdModuleInfoBean>mAdModuleBeanHashMap = new HashMap<>();
	
	/**
	 * Native ad batches fetched directly through NativeAdsManager for preload requests, keyed by
	 * request code and stamped with their fetch time; emptied per code by clearAdCache.
	 */
	private SparseArray<NativeAdCache>nativeAdCache = new SparseArray<>();
	
	/**
	 * Request codes whose SDK load is in flight, mapped to the ad id used; an entry blocks repeat
	 * loadAd and preloadAd calls for that code until onAdInfoFinish or onAdFail removes it.
	 */
	private Map<Integer, Integer>mRequesIdlMap = new ConcurrentHashMap<>();
	
	/**
	 * Loads without caching: needsRequestData is false and needsSendIsFinishMsg is true, so the
	 * result is only posted as an AdLoadedEvent.
	 */
	public void loadAd(Context context, final int requestCode) {
		
		if (hasRequestId(requestCode)) {
			FaceLog.debug("FaceReading", "load ad task requestCode = " + requestCode + " has add");
			return;
		}
			FaceLog.debug("FaceReading", "load ad from sdk. requestCode:" + requestCode);
			fetchAdFromSdk(context, false, true, requestCode);
	}
	
	/**
	 * Loads for later use: needsRequestData is true, so the result goes to saveToCache, and
	 * cacheNativeAds is passed on as needsSendIsFinishMsg, so it decides whether an AdLoadedEvent
	 * is also posted. Nothing is fetched while an unexpired cached result exists;
	 * hasValidPreloadCache evicts an expired one first, which then allows the fetch.
	 */
	public void preloadAd(Context context, final boolean cacheNativeAds, final int requestCode) {
		
		if (hasRequestId(requestCode)) {
			FaceLog.debug("FaceReading", "preload ad task requestCode = " + requestCode + " has add");
			return;
		}
		FaceLog.debug("FaceReading", "preload ad");
		if (hasValidPreloadCache(requestCode)) {
			FaceLog.debug("FaceReading", "preload ad cache exist not need to reload requestCode = " + requestCode);
			return;
		}
		fetchAdFromSdk(context, true, cacheNativeAds, requestCode);
	}
	
	/**
	 * Preload that also posts the AdLoadedEvent when loading finishes.
	 */
	public void preloadAdNow(Context context, final int requestCode) {
		preloadAd(context, true, requestCode);
	}
	
	/**
	 * needsRequestData selects local caching of the result and of any directly fetched native ads;
	 * needsSendIsFinishMsg selects posting the AdLoadedEvent.
	 */
	private void fetchAdFromSdk(final Context context, final boolean needsRequestData,
								final boolean needsSendIsFinishMsg, final int requestCode) {
		FaceLog.debug("FaceReading", "load ad from sdk");
		
		// A code with no test id and no table entry yields -1, and the method returns before
		// anything is recorded, so no in-flight entry is left behind.
		int virtualAdId = getTestAdId(requestCode);
		if (virtualAdId == -1) {
			return;
		}
		
		// An unmapped slot (-1) only skips the MoPub renderer setup below, not the request itself.
		int layoutResId = AdLayoutMapper.resolveLayout(8199, requestCode);
		// Registered before the SDK call so that a load for the same code arriving while this
		// request runs is rejected by hasRequestId.
		putRequestId(requestCode, virtualAdId);
		
		FaceLog.info("FaceReading", "virtualAdId : " + virtualAdId + " requestCode : " + requestCode);
		AdSdkManager.ILoadAdvertDataListener advertDataListener = new AdSdkManager.ILoadAdvertDataListener() {
			@Override
			public void onAdShowed(Object adObject) {
			}
			
			@Override
			public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adBean) {
				FaceLog.info("FaceReading", "onAdFinish: " + requestCode + " type:" + adBean.getAdType());

				// Releasing the in-flight entry first lets a new request for this code start while
				// this result is still being handled.
				removeRequestId(requestCode);
				// Uses the application context rather than the caller's context, since the direct
				// native load may outlive the caller.
				dispatchFbNativeAd(HoroscopeApp.getInstance(), requestCode, needsRequestData, adBean);
				// 发送完成消息
				if (needsSendIsFinishMsg) {
					notifyAdLoaded(adBean, requestCode);
					FaceLog.warn("FaceReading", "onAdInfoFinish: sendFinishMessage");
				}
				// Only preloads are stored; saveToCache ignores a null bean.
				if (needsRequestData) {
					saveToCache(requestCode, adBean);
				}
				
			}
			
			@Override
			public void onAdImageFinish(AdModuleInfoBean adBean) {
				onAdImageLoaded(adBean, requestCode);
				FaceLog.debug("FaceReading", "onAdImageFinish = " + requestCode);
				onAdImageLoaded(adBean, requestCode);
			}
			
			@Override
			public void onAdFail(int errorCode) {
				FaceLog.info("FaceReading", "onAdFail: " + errorCode + " requestCode:" + requestCode);
				// A failed load releases the in-flight entry so the code can be requested again.
				removeRequestId(requestCode);
				onAdLoadFailed(errorCode, requestCode);
			}
			
			@Override
			public void onAdClicked(Object adObject) {
				
				FaceLog.info("FaceReading", "onAdClicked: " + adObject);
				
				// Forwarded as an AdClickEvent carrying the raw SDK ad object and the request
				// code.
				notifyAdClicked(adObject, requestCode);
				
			}
			
			@Override
			public void onAdClosed(Object adObject) {
				onAdClosed2(adObject, requestCode);
			}
		};
		
		
		AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context, virtualAdId, null, advertDataListener);
		
		// Only slots with a layout get a MoPub static native renderer, whose ViewBinder maps the
		// ad's icon, main image, title, text, call-to-action and privacy icon onto views of that
		// layout.
		if (layoutResId != -1) {
			/** MoPub 广告平台设置ViewBinder **/
			builder.moPubAdConfig(
					new MoPubAdConfig().moPubNativeConfig(
							new MoPubNativeConfig(
									new MoPubStaticNativeAdRenderer(
											new ViewBinder.Builder(layoutResId)
											.iconImageId(R.id.jf)
											.mainImageId(R.id.jc)
											.titleId(R.id.jg)
											.textId(R.id.ji)
											.callToActionId(R.id.jj)
											.privacyInformationIconImageId(R.id.jl)
											.build()
									),
									
									null
							)
					)
			);
		}
		
		
		//向sdk 挑选广告个数
		builder.returnAdCount(10);
		//广告图预下载
		builder.isNeedDownloadIcon(true);
		builder.isNeedDownloadBanner(true);
		
		//预解析设置
		builder.isNeedPreResolve(true);
		builder.isPreResolveBeforeShow(false);
		
		// Fixed to false regardless of needsRequestData, which this loader uses only for its own
		// caching.
		builder.isRequestData(false);
		
		// Targeting data for the request: user source and buy channel from the channel config plus
		// days since install.
		final ChannelConfig channelConfig = BuyChannelProvider.getChannelConfig(context);
		//用户类型
		builder.userFrom(channelConfig.getUserFrom());
		//买量渠道
		builder.buyuserchannel(channelConfig.getBuyChannel());
		//安装天数
		builder.cdays(UserInstallInfo.getInstance().getInstallDays());
		// Ad types are restricted only when AdController has an AdSet for this code; otherwise the
		// builder default stays.
		AdSet adSet = AdController.getInstance().getAdSet(requestCode);
		if (adSet != null) {
			builder.supportAdTypeArray(adSet);
		}
		builder.appMonetApplicationId("bdqsmtn");
		
		
		
		// Every request carries 1 for both the under-age-of-consent and the
		// child-directed-treatment fields and caps the content rating at G.
		builder.usersUnderAgeOfConsent((short) 1)
				.tagForChildDirectedTreatment((short) 1)
				.maxAdContentRating("G");
		
		AdSdkParamsBuilder params = builder.build();
		// Returns nothing; every outcome arrives through advertDataListener.
		AdSdkApi.loadAdBean(params);
	}
	
	// facebook native ad
	/**
	 * 处理 FB native广告加载
	 */
	private void dispatchFbNativeAd(Context context, int requestCode, boolean needsRequestData, AdModuleInfoBean adBean) {
		if (adBean == null) {
			return;
		}
		// 敏感用户不稀释
		if (UserInstallInfo.getInstance().isUpgradeDisabledByDefault()) {
			FaceLog.debug(AdSlot.getTitle(requestCode) + "FB稀释广告: 敏感用户，不稀释");
			return;
		}
		// The extra load runs only when AdController enables it for this code and the SDK's first
		// returned ad object is a Facebook NativeAd.
		boolean needsExplain = AdController.getInstance().needsFbExplain(requestCode);
		
		if (needsExplain && isFbNativeAd(adBean, requestCode)) {
			BaseModuleDataItemBean itemBean = adBean.getModuleDataItemBean();
			String[] fbIdArr = itemBean.getFbIds();
			// Only the first configured id is used; a null or empty array leaves it null, which
			// loadFbNativeAds rejects.
			String fbId = fbIdArr != null && fbIdArr.length > 0 ? fbIdArr[0] : null;
			// The configured ad frequency is the number of native ads requested, e.g. 3 asks for a
			// batch of 3.
			int num = itemBean.getAdFrequency();
			FaceLog.debug(AdSlot.getTitle(requestCode) + "FB稀释广告: 配置——倍数："+ num + "真实id：" + fbId);
			loadFbNativeAds(context, requestCode, needsRequestData, fbId, num);
		}
	}
	
	/**
	 * 加载 FB native 广告
	 */
	private void loadFbNativeAds(final Context context, final int requestCode, final boolean needsRequestData, final String placementId, int nativeAdCount) {
		// A placement id is required and the count must be 1 to 10; e.g. a frequency of 0 or 11
		// returns without loading.
		if (context == null || TextUtils.isEmpty(placementId)
				|| nativeAdCount <= 0 || nativeAdCount > 10) {
			return;
		}
		FaceLog.debug(AdSlot.getTitle(requestCode) + "FB稀释广告: 直接使用FB SDK 加载native广告");
		// 直接使用FB SDK加载
		final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, placementId, nativeAdCount);
		// The listener reads the ads back from the same manager it is attached to.
		nativeAdsManager.setListener(new NativeAdsManager.Listener() {
			@Override
			public void onAdsLoaded() {
				// Drains exactly the unique ads the manager reports, in the order nextNativeAd
				// hands them out, e.g. a count of 4 yields a list of 4.
				int count = nativeAdsManager.getUniqueNativeAdCount();
				FaceLog.debug(AdSlot.getTitle(requestCode) + "FB稀释广告: 加载成功，个数：" + count);
				ArrayList<NativeAd> nativeAdArray = new ArrayList<>(count);
				for (int i = 0; i < count; i++) {
					nativeAdArray.add(nativeAdsManager.nextNativeAd());
				}
				// Every batch is posted; it is stored in nativeAdCache only for preloads.
				notifyNativeAdsLoaded(nativeAdArray, requestCode);
				if (needsRequestData) {
					saveNativeAds(requestCode, nativeAdArray);
				}
			}
			
			@Override
			public void onAdError(AdError adError) {
			
			}
		});
		// loadAds is handed to ThreadUtils.execute only after the listener is set, so the listener
		// is in place before any result can arrive.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				nativeAdsManager.loadAds();
			}
		});
	}
	
	/**
	 * Looks only at the first wrapper of the SDK result: false when there is no SDK source info,
	 * the wrapper list is null or empty, or the object is not a NativeAd. pos is used only for the
	 * log title.
	 */
	private boolean isFbNativeAd(AdModuleInfoBean adBean, int pos) {
		SdkAdSourceAdInfoBean sdkBean = adBean.getSdkAdSourceAdInfoBean();
		if (sdkBean != null) {
			List<SdkAdSourceAdWrapper> wrappers = sdkBean.getAdViewList();
			if (wrappers != null && wrappers.size() > 0) {
				SdkAdSourceAdWrapper wrapper = wrappers.get(0);
				Object obj = wrapper.getAdObject();
				if (obj instanceof NativeAd) {
					FaceLog.debug(AdSlot.getTitle(pos) + "广告: 此广告是fb native广告，进行稀释操作");
					return true;
				}
			}
		}
		FaceLog.debug(AdSlot.getTitle(pos) + "广告: 此广告不是fb native广告，不进行稀释操作");
		return false;
	}
	
	
	//***************************** 广告测试id *******************************
	
	private int getTestAdId(int requestCode) {
		// An id from AdTestManager takes precedence over the table below; -1 there means no test
		// id is set.
		int adId = AdTestManager.getInstance().getTestId(requestCode);
		if (adId != -1) {
			FaceLog.debug("广告："+ AdSlot.getTitle(requestCode) + " 采用测试id：" + adId);
		} else {
			// Fixed mapping from request code to SDK ad id, e.g. 4103 gives 7469; codes mapped to
			// 0 are still requested because fetchAdFromSdk stops only on -1, and an unlisted code
			// such as 4136 gives -1.
			switch (requestCode) {
				case 4102:
					adId = 0;
					break;
				case 4103:
					adId = 7469;
					break;
				case 4104:
					adId = 7466;
					break;
				case 4105:
					adId = 7464;
					break;
				case 4106:
					adId = 7467;
					break;
				case 4107:
					adId = 0;
					break;
				case 4108:
					adId = 7468;
					break;
				case 4109:
					adId = 0;
					break;
				case 4110:
					adId = 0;
					break;
				case 4111:
					adId = 0;
					break;
				case 4112:
					adId = 7465;
					break;
				case 4113:
					adId = 0;
					break;
				case 4114:
					adId = 0;
					break;
				case 4126:
					adId = 0;
					break;
				case 4127:
					adId = 0;
					break;
				case 4128:
					adId = 7453;
					break;
				case 4129:
					adId = 7448;
					break;
				case 4130:
					adId = 7452;
					break;
				case 4131:
					adId = 7450;
					break;
				case 4132:
					adId = 7451;
					break;
				case 4133:
					adId = 7449;
					break;
				case 4134:
					adId = 7508;
					break;
				case 4135:
					adId = 7507;
					break;
				case 4137:
					adId = 7628;
					break;
				case 4138:
					adId = 7627;
					break;
				case 4139:
					adId = 7629;
					break;
				case 4140:
					adId = 7808;
					break;
				case 4141:
					adId = 7820;
					break;
				case 4142:
					adId = 7951;
					break;
				
				default:
					adId = -1;
			}
		}
		return adId;
	}
	
	private void putRequestId(int requestCode, int requestId) {
		// Keeps the first ad id recorded for a code; a later put while that code is in flight is
		// ignored.
		if (!mRequesIdlMap.containsKey(requestCode)) {
			mRequesIdlMap.put(requestCode, requestId);
		}
	}
	
	private boolean hasRequestId(int requestCode) {
		return mRequesIdlMap.containsKey(requestCode);
	}
	
	private void removeRequestId(int requestCode) {
		// Removing a code that is not in flight is a no-op.
		if (mRequesIdlMap.containsKey(requestCode)) {
			mRequesIdlMap.remove(requestCode);
		}
	}
	
	
	
	//***************************** 广告缓存 ********************************************
	
	/**
	 * 检查预加载广告是否有效
	 */
	public boolean hasValidPreloadCache(Integer adPosition) {
		FaceLog.debug("FaceReading", "checkPreLoadAdCache = " + adPosition);
		boolean adValid = false;
		// 当前广告缓存还存在并且时间在1小时内,就进行展示
		if (mAdModuleBeanHashMap.containsKey(adPosition)) {
			
			// Valid means both an in-memory bean and a non-zero save time stored under the request
			// code as a string.
			SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_ad");
			long timeMillis = sp.getLongWithDefault(String.valueOf(adPosition), 0L);
			
			// A bean without a save time reports no cache but stays in the map. Otherwise age is
			// inclusive: saved at T, a check at T + 3600000 ms passes, while T + 3600001 expires.
			if (timeMillis == 0) {
				FaceLog.debug("FaceReading", "checkPreLoadAdCache = " + adPosition + " no cache");
				return false;
			}
			// 缓存时间在1小时内有效
			if (System.currentTimeMillis() - timeMillis <= 3600000L) {
				FaceLog.debug("FaceReading", "checkPreLoadAdCache preload ad cache valid");
				adValid = true;
			} else {
				FaceLog.debug("FaceReading", "checkPreLoadAdCache preload ad cache have expired");
				// Expiry evicts both the save time and the bean, so the calling preloadAd goes on
				// to fetch again.
				sp.removeKeys(new String[]{String.valueOf(adPosition)});
				mAdModuleBeanHashMap.remove(adPosition);
				FaceLog.debug("FaceReading", "checkPreLoadAdCache = " + adPosition + " no cache");
			}
		} else {
			FaceLog.debug("FaceReading", "checkPreLoadAdCache = " + adPosition + " no cache");
		}
		return adValid;
	}
	
	/**
	 * 取出在{@link #hasValidPreloadCache(Integer)}中检查的缓存
	 */
	
	public AdModuleInfoBean getPreloadCache(Integer adPosition) {
		FaceLog.debug("FaceReading", "getPreLoadCacheAd = " + adPosition);
		AdModuleInfoBean adBean = null;
		// Same validity rule as hasValidPreloadCache, but the bean is returned and left in place,
		// so it can be returned again until its hour runs out.
		if (mAdModuleBeanHashMap.containsKey(adPosition)) {
			// 如果广告缓存还存在并且时间在1小时内,就进行展示
			SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_ad");
			long timeMillis = sp.getLongWithDefault(String.valueOf(adPosition), 0L);
			// A zero save time yields null without evicting the bean.
			if (timeMillis != 0) {
				if (System.currentTimeMillis() - timeMillis <= 3600000L) {
					FaceLog.debug("FaceReading", "getPreLoadCacheAd preload ad cache valid and return");
					adBean = mAdModuleBeanHashMap.get(adPosition);
				} else {
					sp.removeKeys(new String[]{String.valueOf(adPosition)});
					mAdModuleBeanHashMap.remove(adPosition);
					FaceLog.debug("FaceReading", "preload ad cache have expired");
				}
			}
		}
		if (adBean == null) {
			FaceLog.debug("FaceReading", "getPreLoadCacheAd = " + adPosition + "cache no exist");
			
		}
		return adBean;
	}
	
	private void saveToCache(Integer adPosition, AdModuleInfoBean bean) {
		if (bean != null) {
			FaceLog.debug("FaceReading", "save to cache requestCode = " + adPosition);
			// Overwrites any earlier bean for the code and restarts its hour from the current
			// time.
			mAdModuleBeanHashMap.put(adPosition, bean);
			FaceLog.debug("FaceReading", "<saveCache> has cache requestCode = " + adPosition + " " + mAdModuleBeanHashMap.containsKey(adPosition));
			SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_ad");
			// The save time is written with putLongAsync, while the bean itself lives only in
			// memory.
			sp.putLongAsync(String.valueOf(adPosition), System.currentTimeMillis());
		}
	}
	
	private void saveNativeAds(int requestCode, ArrayList<NativeAd> nativeAdArray) {
		if (nativeAdArray != null) {
			FaceLog.debug(AdSlot.getTitle(requestCode) + "FB稀释广告：保存缓存");
			NativeAdCache cache = new NativeAdCache();
			cache.setPosition(requestCode);
			cache.setNativeAds(nativeAdArray);
			cache.setTime(System.currentTimeMillis());
			// Replaces any earlier batch for the same code.
			nativeAdCache.put(requestCode, cache);
		}
	}
	
	public void clearAdCache(Integer requestCode) {
		// The save time is removed only when a bean was in memory; the native batch is cleared
		// either way.
		if (mAdModuleBeanHashMap.containsKey(requestCode)) {
			mAdModuleBeanHashMap.remove(requestCode);
			SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_ad");
			sp.removeKeys(new String[]{String.valueOf(requestCode)});
		}
		clearNativeAdCache(requestCode);
	}
	
	private void clearNativeAdCache(int requestCode) {
		if (nativeAdCache.get(requestCode) == null) {
			FaceLog.debug(AdSlot.getTitle(requestCode) + "FB稀释广告：没有此广告的缓存，无法清理");
		} else {
			FaceLog.debug(AdSlot.getTitle(requestCode) + "FB稀释广告：清理了此广告的缓存");
			nativeAdCache.remove(requestCode);
		}
	}
	//// ********************** 事件回调 *****************************
	
	private void notifyAdLoaded(AdModuleInfoBean bean, int requestCode) {
		// Posted on the default EventBus with the bean and request code so subscribers can tell
		// slots apart.
		AdLoadedEvent event = new AdLoadedEvent();
		event.setBean(bean);
		event.setRequestCode(requestCode);
		EventBus.getDefault().post(event);
	}
	
	
	private void notifyNativeAdsLoaded(ArrayList<NativeAd> ads, int requestCode) {
		// Subscribers receive the whole native batch for the slot in one NativeAdHolder.
		NativeAdHolder holder = new NativeAdHolder();
		holder.setPosition(requestCode);
		holder.setNativeAds(ads);
		EventBus.getDefault().post(holder);
	}
	
	private void onAdLoadFailed(int errorCode, int adPosition) {
	}
	
	
	
	/**
	 * 发送广告点击事件
	 */
	private void notifyAdClicked(Object adObject, int requestCode) {
		AdClickEvent event = new AdClickEvent();
		event.setRequestCode(requestCode);
		event.setAd(adObject);
		EventBus.getDefault().post(event);

		
	}
	
	private void onAdImageLoaded(AdModuleInfoBean adBean, int requestCode) {
	}
	
	private void onAdClosed2(Object adObject, int requestCode) {
	}
	
	
}
