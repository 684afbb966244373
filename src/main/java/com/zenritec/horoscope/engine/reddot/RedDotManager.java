/*
 * Works out whether each numbered red dot should show and stores per-dot visibility in
 * sp_face_user under a prefix plus the code. A missing entry reads as true, so every stored dot
 * shows until it is hidden. Some codes are derived from others rather than read directly: 8193
 * mirrors 4100, and when logged in 8194 is the OR of three child dots. Changes made through
 * setRedDotVisible are posted as a PairBean of code and visibility on EventBus.
 */
package com.zenritec.horoscope.engine.reddot;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.entity.ad.PairBean;
import com.zenritec.horoscope.utils.AdUtils;

import org.greenrobot.eventbus.EventBus;

public class RedDotManager {

    private RedDotManager() {

    }

    public static RedDotManager getInstance() {
        return RedDotManagerHolder.instance;
    }

    public boolean shouldShowRedDot(int code) {
        boolean result = false;

        // 4099 is hidden outside the US region; inside it, the stored value decides as for any
        // other code.
        if (code == 4099) {
            if (!AdUtils.isUsRegion()) {
                //该红点仅在 isUsRegion 为真时显示
                return false;
            }
        }

        if (code == 8193) {
            //该红点跟随 4100 红点
            return shouldShowRedDot(4100);
        } else if (code == 8194) {
            //登录状态下，任一子红点显示时该红点显示；未登录时取存储值
            if (AccountManager.isLoggedIn()) {
                // Evaluated recursively, so each child is read from storage with the usual default
                // of true; while logged in, this stays true until all three are hidden.
                if (shouldShowRedDot(4104)
                        || shouldShowRedDot(4109)
                        || shouldShowRedDot(4110)) {
                    result = true;
                }
            } else {
                // When logged out, 8194 uses its own stored entry and ignores the children.
                result = getStoredRedDot(code, true);
            }

        } else {
            result = getStoredRedDot(code, true);
        }

        return result;
    }

    public void setRedDotVisible(int code, boolean isVisible) {
        // The comparison uses the raw stored value, not the derived one from shouldShowRedDot.
        // Writing and posting happen only on a real change, so repeating the same value posts no
        // event.
        boolean previous = getStoredRedDot(code, true);
        if (previous != isVisible) {
            SharedPreferenceHelper.open("sp_face_user").putBooleanAsync("key_red_dot_prefix_" + code, isVisible);
            postRedDotChange(code, isVisible);
        }
    }

    /**
     * 根据红点业务功能信息确定红点对应显示位置
     *
     * @param groupCode 红点显示位置
     * @param redDot    红点业务功能信息
     */
    public boolean isRedDotMatch(int groupCode, int redDot) {
        boolean result = false;

        // Maps a child dot to the group position it belongs to; any other pair returns false.
        if (groupCode == 8193) {
            result = redDot == 4100;
        } else if (groupCode == 8194) {
            result = redDot == 4104 || redDot == 4109;
        }

        return result;
    }

    //-----------------------------获取数据-----------------------------//

    private boolean getStoredRedDot(int code, boolean defaultValue) {
        return SharedPreferenceHelper.open("sp_face_user").
                getBooleanWithDefault("key_red_dot_prefix_" + code, defaultValue);
    }

    //-----------------------------其他操作-----------------------------//

    private void postRedDotChange(int code, boolean visible) {
        PairBean redDotChangeBag = new PairBean(code, visible);
        EventBus.getDefault().post(redDotChangeBag);
    }

    private static final class RedDotManagerHolder {
        private static final RedDotManager instance = new RedDotManager();
    }

}
