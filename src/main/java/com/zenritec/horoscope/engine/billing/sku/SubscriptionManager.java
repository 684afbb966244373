/*
 * Keeps the user's paid entitlements in the "sp_face_user" preferences as comma-joined strings and
 * answers unlock checks from them. updateSkus and updateSkuTypes turn store sku ids or scene
 * numbers into sub_* feature names and write them to "key_user_subscribe_feature". They either
 * replace that record or, when flag is true, add to it. onPurchased and isPurchased(String) keep a
 * separate record of raw sku ids. isUnlocked first applies free-feature and lucky-user shortcuts,
 * then reads the feature record and then a purchase-feature record. getSkuId, statusToCode,
 * toSkuType and getSkuTypeByEntry translate between feature ids, scene numbers and string codes
 * through fixed switch tables.
 */
package com.zenritec.horoscope.engine.billing.sku;

import android.text.TextUtils;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.utils.FaceLog;

import java.util.Arrays;
import java.util.List;

/**
 * All members are static. The only state is the preference records and the public subscriptionSkus
 * array, which any caller can reassign.
 */
public class SubscriptionManager {
    /**
     * Only these names count for isSkuSupported. sub_all_feature, sub_no_ad and
     * sub_future_palm are not listed.
     */
    public static String[] subscriptionSkus = new String[]{
            "sub_ethnicity",
            "sub_future_teller",
            "sub_scanner",
            "sub_beauty_duel",
            "sub_compete",
            "sub_love_comp",
            "sub_baby",
            "sub_aging_shutter",
            "sub_future_luck",
    };
    /**
     * 从sku中获取付费的权益并保存
     */
    public static void updateSkus(List<String> skus, boolean flag) {
        // Starts empty so that, when flag is false, the stored record is replaced rather than
        // extended.
        StringBuilder sb = new StringBuilder();
        boolean hasNoAdSku = false;
        // 获取旧订阅
        SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");
        // With flag true the old record is kept and new names are appended after it. It is also
        // scanned so that sub_no_ad is not added a second time. Each new name starts with a comma,
        // so an empty old record or a fresh builder produces a leading comma. Every reader here
        // skips the empty piece this creates.
        if (flag) {
            String lastFeature = sp.getString("key_user_subscribe_feature");
            if (lastFeature != null) {
                for (String entry : lastFeature.split(",")) {
                    if (entry.length() == 0) {
                        continue;
                    }
                    if ("sub_no_ad".equals(entry)) {
                        hasNoAdSku = true;
                    }
                }
                sb = new StringBuilder(lastFeature);
            }
        }
        // A null or empty sku list appends nothing, so with flag false an empty string is written
        // and all features are cleared. Example: old record ",sub_baby", flag true and one sku
        // from FEATURE_BABY give ",sub_baby,sub_baby,sub_no_ad". Duplicates stay, since readers
        // only test membership.
        appendSkuFeatures(skus, sb, hasNoAdSku);
        FaceLog.info("PaySdkManager", "根据sku 拼接的订阅项数据：" + sb.toString());
        sp.putStringSync("key_user_subscribe_feature", sb.toString());
    }

    /**
     * Uses the same merge rule as updateSkus, but its input is scene numbers such as those
     * returned by getSkuTypeByEntry.
     */
    public static void updateSkuTypes(int[] scenes, boolean flag) {
        boolean hasNoAdSku = false;
        // 获取旧订阅
        StringBuilder sb = new StringBuilder();
        SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");
        if (flag) {
            String lastFeature = sp.getString("key_user_subscribe_feature");
            if (lastFeature != null) {
                for (String entry : lastFeature.split(",")) {
                    if (entry.length() == 0) {
                        continue;
                    }
                    if ("sub_no_ad".equals(entry)) {
                        hasNoAdSku = true;
                    }
                }
                sb = new StringBuilder(lastFeature);
            }
        }
        // Null or empty scenes append nothing, not even sub_no_ad.
        if (scenes != null && scenes.length > 0) {
            // 场景对应的订阅项
            for (int scene : scenes) {
                // Unknown scenes, including -1 and 12, fall to the default case and add sub_no_ad.
                // That append does not set hasNoAdSku, so the closing check can add a second copy.
                // Example: scenes {12} on an empty record give ",sub_no_ad,sub_no_ad".
                switch (scene) {
                    case 1:
                    case 2:
                    case 13:
                        sb.append(",").append("sub_all_feature");
                        break;
                    case 7:
                    case 9:
                        sb.append(",").append("sub_ethnicity");
                        break;
                    case 4:
                    case 10:
                        sb.append(",").append("sub_future_teller");
                        break;
                    case 5:
                    case 11:
                        sb.append(",").append("sub_beauty_duel");
                        break;
                    case 3:
                    case 8:
                        sb.append(",").append("sub_baby");
                        break;
                    case 14:
                    case 15:
                        sb.append(",").append("sub_aging_shutter");
                        break;
                    case 6:
                    case 16:
                        sb.append(",").append("sub_future_luck");
                        break;
                    case 17:
                    case 18:
                        sb.append(",").append("sub_future_palm");
                        break;
                    default:
                        sb.append(",").append("sub_no_ad");
                        break;
                }
            }
            if (!hasNoAdSku) {
                sb.append(",").append("sub_no_ad");
            }
        }
        FaceLog.info("PaySdkManager", "根据场景 拼接的订阅项数据：" + sb.toString());
        sp.putStringSync("key_user_subscribe_feature", sb.toString());
    }

    /**
     * hasNoAdSku is a copy of the caller's flag, so setting it here affects only the final check
     * below. Each sku goes to the first array that contains it, in this order. A sku found both in
     * ALL_FEATURE_SKU and in another array therefore counts as sub_all_feature.
     */
    private static void appendSkuFeatures(List<String> skus, StringBuilder sb, boolean hasNoAdSku) {
        if (skus == null || skus.size() <= 0) {
            return;
        }
        for (String sku : skus) {
            if (Arrays.asList(PremiumSkuConst.ALL_FEATURE_SKU).contains(sku)) {
                sb.append(",").append("sub_all_feature");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_ETHNICITY).contains(sku)) {
                sb.append(",").append("sub_ethnicity");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_FUTURE_TELLER).contains(sku)) {
                sb.append(",").append("sub_future_teller");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_SCANNER).contains(sku)) {
                sb.append(",").append("sub_scanner");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_BEAUTY_DUEL).contains(sku)) {
                sb.append(",").append("sub_beauty_duel");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_COMPETE).contains(sku)) {
                sb.append(",").append("sub_compete");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_LOVE_COMPAT).contains(sku)) {
                sb.append(",").append("sub_love_comp");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_BABY).contains(sku)) {
                sb.append(",").append("sub_baby");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_AGING_SHUTTER).contains(sku)) {
                sb.append(",").append("sub_aging_shutter");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_FUTURE_LUCK).contains(sku)) {
                sb.append(",").append("sub_future_luck");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_FUTURE_PALM).contains(sku)) {
                sb.append(",").append("sub_future_palm");
            } else if (Arrays.asList(PremiumSkuConst.FEATURE_JUST_NO_AD).contains(sku)) {
                sb.append(",").append("sub_no_ad");
                hasNoAdSku = true;
            } else {
                // Any sku found in none of the arrays is granted sub_all_feature.
                sb.append(",").append("sub_all_feature");
            }
        }
        // Every non-empty list ends with sub_no_ad unless the old record or a no-ad sku already
        // supplied it. As a result, any sku in the list also unlocks feature id 12 in isUnlocked.
        if (!hasNoAdSku) {
            sb.append(",").append("sub_no_ad");
        }
    }

    /**
     * Appends the sku id to "sp_key_user_pay_record" unless an exact, case-sensitive match is
     * already there. The log line is written either way.
     */
    public static void onPurchased(String sku) {
        boolean isAlreadyDone = false;
        SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");

        String pays = sp.getString("sp_key_user_pay_record");
        if (!TextUtils.isEmpty(pays)) {
            String[] split = pays.split(",");
            for (String skuTemp : split) {
                if (skuTemp.equals(sku)) {
                    isAlreadyDone = true;
                    break;
                }
            }
        }
        if (!isAlreadyDone) {
            StringBuilder sb = new StringBuilder();
            sb.append(pays);
            sb.append(",").append(sku);
            sp.putStringSync("sp_key_user_pay_record", sb.toString());
        }
        FaceLog.info("PaySdkManager", "sku 保存购买记录:" + sku);
    }
    /**
     * Unlike isPurchased(int), this checks only the raw sku ids saved by onPurchased, not the
     * feature record. A null or empty record gives false. The empty piece left by a leading comma
     * never equals a non-empty sku.
     */
    public static boolean isPurchased(String sku) {
        String settings = SharedPreferenceHelper.open("sp_face_user")
                .getString("sp_key_user_pay_record");
        if (!TextUtils.isEmpty(settings)) {
            String[] split = settings.split(",");
            for (String skuTemp : split) {
                if (skuTemp.equals(sku)) {
                    FaceLog.info("PaySdkManager", "当前sku已经订阅过了：" + sku);
                    return true;
                }
            }
            FaceLog.info("PaySdkManager", "当前sku没有订阅过：" + sku);
            return false;
        }
        FaceLog.info("PaySdkManager", "当前sku没有订阅过：" + sku);
        return false;
    }

    /**
     * Returns true as soon as one stored name is in subscriptionSkus. A null or empty record, or
     * one holding only unlisted names, gives false.
     */
    public static boolean isSkuSupported() {
        SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");
        String settings = sp.getString("key_user_subscribe_feature");
        if (settings != null) {
            String[] split = settings.split(",");
            for (String skuTemp : split) {
                if (skuTemp.length() == 0) {
                    continue;
                }
                if (Arrays.asList(subscriptionSkus).contains(skuTemp)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Checks run in this order: free ids 6, 8 and 9 return true; a lucky user gets true for any id
     * that isPaidScene accepts; ids with no case below return false. After that, the feature
     * record and then the "sp_key_user_purchase_feature" record are searched for sub_all_feature
     * or the id's own name. isUnlock is never set, so every fall-through returns false.
     */
    public static boolean isUnlocked(int featureId) {
        boolean isUnlock = false;
        // 免费功能直接解锁
        if (isFreeFeature(featureId)) {
            return true;
        }
        // 幸运用户在部分功能上直接解锁
        if (LuckyUser.getInstance().isLuckyUser() && isPaidScene(featureId)) {
            return true;
        }

        // 功能id对应的订阅项
        String targetSubs = null;
        // Cases 6, 8 and 9 are never reached here, because isFreeFeature has already returned true
        // for them. Example: featureId 4 with the record ",sub_baby,sub_no_ad" matches sub_baby
        // and returns true. featureId 3 with the same record returns false unless the purchase
        // record holds sub_future_luck or sub_all_feature.
        switch (featureId) {
            case 3:
                targetSubs = "sub_future_luck";
                break;
            case 4:
                targetSubs = "sub_baby";
                break;
            case 5:
                targetSubs = "sub_future_teller";
                break;
            case 6:
                targetSubs = "sub_scanner";
                break;
            case 7:
                targetSubs = "sub_beauty_duel";
                break;
            case 8:
                targetSubs = "sub_love_comp";
                break;
            case 9:
                targetSubs = "sub_compete";
                break;
            case 11:
                targetSubs = "sub_ethnicity";
                break;
            case 12:
                targetSubs = "sub_no_ad";
                break;
            case 18:
                targetSubs = "sub_aging_shutter";
                break;
            case 19:
                targetSubs = "sub_future_palm";
                break;
            case 999:
                targetSubs = "sub_all_feature";
                break;
            default:
                return isUnlock;
        }
        SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");
        String subscriptions = sp.getString("key_user_subscribe_feature");
        // The purchase-feature record is read only when the subscribe record exists. A null
        // subscribe record returns false at once.
        if (subscriptions != null) {
            String[] split = subscriptions.split(",");
            for (String temp : split) {
                if (temp.length() == 0) {
                    continue;
                }
                if ("sub_all_feature".equals(temp) || targetSubs.equals(temp)) {
                    return true;
                }
            }
            // 根据付款记录再次判断功能权限是否解锁
            subscriptions = sp.getString("sp_key_user_purchase_feature");
            if (subscriptions == null) {
                return isUnlock;
            }
            split = subscriptions.split(",");
            for (String temp : split) {
                if (temp.length() == 0) {
                    continue;
                }
                if ("sub_all_feature".equals(temp) || targetSubs.equals(temp)) {
                    return true;
                }
            }
        }
        return isUnlock;
    }

    /**
     * The list is rebuilt on each call and checked by a linear scan over three ids.
     */
    public static boolean isFreeFeature(int scene) {
        int[] freeScene = new int[]{
                6,
                9,
                8
        };
        for (int i = 0; i < freeScene.length; i++) {
            if (freeScene[i] == scene) {
                return true;
            }
        }
        return false;
    }

    /**
     * All four delegate to isUnlocked, so the free-id and lucky-user shortcuts apply to them too.
     * isPurchased(int) is therefore not the same check as isPurchased(String).
     */
    public static boolean isPurchased(int featureId) { return isUnlocked(featureId); }
    public static boolean isSubscribed(int featureId) { return isUnlocked(featureId); }
    public static boolean isPaid(int featureId) { return isUnlocked(featureId); }
    public static boolean isActive(int featureId) { return isUnlocked(featureId); }
    /**
     * Returns the feature id, or -1, produced by statusToCode, not a sku string.
     */
    public static int mapIndexToSku(int scene) { return statusToCode(scene); }
    // One-off (buy) skus carry no period: they are the lifetime / trial offers.
    public static boolean isLifetimeSku(String sku) { return SkuPriceManager.getInstance().isPurchase(sku); }
    /**
     * Gives the same answer as isLifetimeSku for every sku.
     */
    public static boolean isTrialSku(String sku) { return isLifetimeSku(sku); }

    /**
     * True means the lucky-user shortcut in isUnlocked applies. Only 3, 5, 7 and 999 are excluded,
     * so unknown ids count as true.
     */
    private static boolean isPaidScene(int scene) {
        switch (scene) {
            case 3:
            case 5:
            case 7:
            case 999:
                return false;
            default:
                return true;
        }
    }

    /**
     * Unmapped ids give "". These codes are not the input codes of getSkuTypeByEntry: 4 maps to
     * "12", but "12" maps back to 8.
     */
    public static String getSkuId(int featureId) {
        // Example chain: featureId 11 gives "14", getSkuTypeByEntry("14") gives 9, and
        // updateSkuTypes turns scene 9 into sub_ethnicity. That is the name isUnlocked(11) looks
        // for.
        String code = "";
        switch (featureId) {
            case 11:
                code = "14";
                break;
            case 18:
                code = "27";
                break;
            case 6:
                code = "13";
                break;
            case 4:
                code = "12";
                break;
            case 5:
                code = "15";
                break;
            case 7:
                code = "16";
                break;
            case 9:
                code = "17";
                break;
            case 8:
                code = "18";
                break;
            case 12:
                code = "19";
                break;
            case 3:
                code = "28";
                break;
            case 19:
                code = "30";
                break;
        }
        return code;
    }

    /**
     * Returns -1 for scenes without a case, such as 1, 7 or 8. isUnlocked gives false for -1
     * unless the lucky-user shortcut applies. Example: scene 3 or 4 gives 7, which isUnlocked
     * checks against sub_beauty_duel.
     */
    public static int statusToCode(int scene) {
        int featureId = -1;

        switch (scene) {
            case 0:
                featureId = 5;
                break;
            case 2:
                featureId = 9;
                break;
            case 3:
            case 4:
                featureId = 7;
                break;
            case 5:
            case 6:
                featureId = 4;
                break;
            case 9:
                featureId = 11;
                break;
            case 10:
                featureId = 18;
                break;
        }
        return featureId;
    }

    /**
     * Returns 999 for ids without a case. 999 is also the all-features id in isUnlocked.
     */
    public static int toSkuType(int featureId) {
        // Example: featureId 16 gives 3, which isUnlocked maps to sub_future_luck, and featureId 9
        // gives 11, which it maps to sub_ethnicity.
        int scene = 999;
        switch (featureId) {
            case 8:
                scene = 4;
                break;
            case 9:
                scene = 11;
                break;
            case 10:
                scene = 5;
                break;
            case 11:
                scene = 7;
                break;
            case 12:
                scene = 12;
                break;
            case 15:
                scene = 18;
                break;
            case 16:
                scene = 3;
                break;
            case 18:
                scene = 19;
                break;
        }
        return scene;
    }

    /**
     * A null code throws NullPointerException from the string switch. Unknown codes, such as "17"
     * or "18" from getSkuId, give -1; updateSkuTypes treats -1 as its default case and records
     * sub_no_ad. Several codes share a result: "13" and "15" both give 10, and "4" and "5" both
     * give 4.
     */
    public static int getSkuTypeByEntry(String code) {
        int ret = -1;
        switch (code) {
            case "1":
                ret = 1;
                break;
            case "2":
                ret = 2;
                break;
            case "20":
                ret = 13;
                break;
            case "12":
                ret = 8;
                break;
            case "3":
                ret = 3;
                break;
            case "15":
            case "13":
                ret = 10;
                break;
            case "4":
            case "5":
                ret = 4;
                break;
            case "16":
                ret = 11;
                break;
            case "6":
                ret = 5;
                break;
            case "14":
                ret = 9;
                break;
            case "11":
                ret = 7;
                break;
            case "27":
                ret = 15;
                break;
            case "26":
                ret = 14;
                break;
            case "28":
                ret = 16;
                break;
            case "8":
                ret = 6;
                break;
            case "29":
                ret = 17;
                break;
            case "30":
                ret = 18;
                break;
            case "19":
                ret = 12;
                break;
        }
        return ret;
    }
}
