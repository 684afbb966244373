/*
 * Decides whether an ad may show for a request code. Show times are kept in the sp_face_ad
 * preferences under key_ad_show_time_ followed by the code. The one shared instance holds no state
 * of its own.
 */
package com.zenritec.horoscope.engine.ad;

import com.cs.bd.ad.params.AdSet;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.adtest.AdTestManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.entity.AdSlot;
import com.zenritec.horoscope.utils.FaceLog;

import java.util.Random;

/**
 * 广告展示控制：去广告权益、调试开关、服务器页面规则（开关、首次延时、间隔）
 */
public class AdController {

	private AdController() {}

	private static final class InstanceHolder {
		private static final AdController INSTANCE = new AdController();
	}

	public static AdController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 有权展示广告：未解锁去广告，且服务器页面开关打开、安装后延时和距上次展示的间隔都已达到
	 */
	public boolean shouldShowAd(int requestCode) {
		// The purchased no-ads unlock is checked first, so it takes precedence even over the debug
		// bypass.
		if (SubscriptionManager.isUnlocked(12)) {
			FaceLog.debug(AdSlot.getTitle(requestCode) + "广告：已去广告");
			return false;
		}
		// A debug bypass skips all the server rules below.
		if (AdTestManager.getInstance().isServiceBypassed(requestCode)) {
			return true;
		}
		ControlConfig config = ControlConfig.getInstance();
		// All three rules must hold, and evaluation stops at the first one that fails.
		return config.isPageSwitchOn(requestCode)
				&& config.isPageDelayPassed(requestCode, UserInstallInfo.getInstance().getInstallTime())
				&& config.isPageIntervalPassed(requestCode, getLastShowTime(requestCode));
	}

	public void recordAnswerBookAdShow() {
		// Only code 4112 is recorded here, under key_ad_show_time_4112, which
		// getLastShowTime(4112) reads back for the interval rule.
		SharedPreferenceHelper.open("sp_face_ad").putLongAsync("key_ad_show_time_" + 4112, System.currentTimeMillis());
	}

	private long getLastShowTime(int requestCode) {
		return SharedPreferenceHelper.open("sp_face_ad").getLong("key_ad_show_time_" + requestCode);
	}

	/**
	 * 调试时限定的广告类型（AdSlot.slotNames 的下标），未设置时为 null，由 SDK 决定
	 */
	public AdSet getAdSet(int requestCode) {
		if (!AdTestManager.getInstance().isDebugEnabled()) {
			return null;
		}
		int[] types = AdTestManager.getInstance().loadIntArray("key_debug_support_ad_types");
		// No stored list means no restriction on ad types.
		return types == null ? null : new AdSet(types);
	}

	/**
	 * FB 稀释广告：按服务器下发的人群稀释概率决定
	 */
	public boolean needsFbExplain(int requestCode) {
		return isHitProbability(ControlConfig.getInstance().getClickAreaProbability(requestCode));
	}

	/**
	 * percent 为 0~100 的概率，0 及以下从不命中，100 及以上总是命中
	 */
	public static boolean isHitProbability(int percent) {
		// nextInt(100) gives 0 to 99, so percent 30 hits for the 30 values 0 to 29.
		return new Random().nextInt(100) < percent;
	}
}
