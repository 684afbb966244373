/*
 * Static lookup tables for ad slots: slot codes, display names and titles, plus two pixel areas
 * for standard ad sizes. Callers test a code against the page or native code lists with isPageSlot
 * and isNativeSlot. They map codes to titles through toIndex. Names are looked up by a plain array
 * position and titles by code, so the two tables use different keys.
 */
package com.zenritec.horoscope.entity;

import com.zenritec.horoscope.utils.ScreenUtils;

// Slot codes start at 4096; a slot's index into slotTitles is its code minus 4096.
public final class AdSlot {
    /**
     * Codes that isPageSlot checks; none of them also appears in nativeSlotIds.
     */
    private static final int[] pageSlotIds = new int[]{
            4104,
            4126,
            4130,
            4132,
    };
    private static final int[] nativeSlotIds = new int[]{
            4106,
            4103,
            4108,
            4109,
            4110,
            4111,
    };
    /**
     * Pixel area of a 300 by 250 dp box, computed once when the class loads; each side is
     * converted to pixels separately before the two are multiplied.
     */
    public static final int mrecAreaPx = ScreenUtils.dpToPx(300.0F) * ScreenUtils.dpToPx(250.0F);
    public static final int bannerAreaPx = ScreenUtils.dpToPx(320.0F) * ScreenUtils.dpToPx(50.0F);
    /**
     * getSlotName indexes this directly from 0 to 13 with no 4096 offset; the entries keep their
     * surrounding spaces.
     */
    public static final String[] slotNames =
        new String[]{
            " 0.Default ",
            " 1.FB Native ",
            " 2.FB Interstitial ",
            " 3.MoPub Native ",
            " 4.MoPub Banner ",
            " 5.MoPub Banner 300*250 ",
            " 6.MoPub Interstitial ",
            " 7.AdMob Native ",
            " 8.AdMob Banner ",
            " 9.AdMob Banner 300*250 ",
            " 10.AdMob Interstitial ",
            " 11.Offline Applovin ",
            " 12.Offline ",
            " 13.Applovin Interstitial",
        };

    public static final String[] slotTitles =
        new String[]{
            "Default",
            "退出应用",
            "解锁全屏",
            "退出第三方",
            "锁屏",
            "每日推荐",
            "启动页",
            "星座今日运势信息流1",
            "详情页信息流",
            "详情页返回",
            "Discovery信息流",
            "手相结果页",
            "星座今日运势信息流2",
            "星座明日运势",
            "星座周运势",
            "星座月运势",
            "答案之书",
            "掌纹首页",
            "星座匹配结果页",
            "扫描顶部",
            "扫描底部",
            "掌纹线底部",
            "议题顶部",
            "议题底部",
            "掌纹线顶部",
            "扫描分析过程",
            "扫描完成前",
            "扫描完成后",
            "非扫描完成前",
            "非扫描完成后",
            "Quiz完成页底部",
            "Quiz完成页全屏",
            "面相首页广告",
            "面相read结果页广告",
            "面相read结果底部广告",
            "面相扫描完成广告",
            "面相扫描报告底部广告",
            "面相扫描报告返回全屏广告",
            "颜值测试完成广告",
            "颜值测试报告返回全屏广告",
            "Home广告",
            "颜值扫描过程广告",
            "颜值结果页全屏广告",
            "爱情匹配报告退出广告",
            "颜值PK结果页全屏广告",
            "宝宝照片预测结果页全屏广告",
            "测血统结果页全屏广告"
    };

    /**
     * Linear scan that stops at the first match, e.g. 4126 gives true and 4106 gives false.
     */
    public static boolean isPageSlot(int slot) {
        boolean r = false;
        for (int pageSlot : pageSlotIds) {
            if (slot == pageSlot) {
                r = true;
                break;
            }
        }
        return r;
    }

    public static boolean isNativeSlot(int slot) {
        boolean r = false;
        for (int n : nativeSlotIds) {
            if (slot == n) {
                r = true;
                break;
            }
        }
        return r;
    }

    /**
     * Takes a position in slotNames, not a slot code; values outside 0 to 13 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String getSlotName(int index) {
        return slotNames[index];
    }

    public static int toIndex(int code) {
        return code - 4096;
    }

    public static int toCode(int index) {
        return index + 4096;
    }

    /**
     * Codes below 4096 give "Default", and 4096 to 4142 map to the 47 titles, e.g. 4104 gives
     * slotTitles[8]; higher codes throw ArrayIndexOutOfBoundsException.
     */
    public static String getTitle(int code) {
        return code < 4096 ? "Default" : slotTitles[toIndex(code)];
    }
}
