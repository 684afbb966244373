/*
 * Remote configuration values parsed by Gson, each with a getter that falls back to a built-in
 * default. The KEY_ constants list the keys to request, and getRequestParam joins them into one
 * comma-separated string by reflection. The @SerializedName fields receive the response. Every
 * getter routes through getValue or getIntValue, which replace null or empty strings with the
 * default. Adding a setting needs both an annotated KEY_ constant and a field whose
 * @SerializedName equals that key; otherwise the key is never requested or its value never lands.
 */
package com.zenritec.horoscope.entity.model.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class BaseConfigResponse {

    @RequestParams
    public static final String KEY_START_PAGE = "start_page";
    @RequestParams
    public static final String KEY_TAROT_TRACK = "tarot_track";
    @RequestParams
    public static final String KEY_LAUNCH_DETAIN = "launch_detain";
    @RequestParams
    public static final String KEY_RATING_STYLE = "rate_us_style";
    @RequestParams
    public static final String KEY_RATING_CTRL_NATURE_USER = "rate_us_normal";
    @RequestParams
    public static final String KEY_RATING_CTRL_BUY_USER = "rate_us_campaign";
    @RequestParams
    public static final String KEY_FACEBOOK_LIKE_US = "facebook_likeus";
    @RequestParams
    public static final String KEY_TODAY_PUSH_TIME = "daily_horoscope_time";
    @RequestParams
    public static final String KEY_TOMORROW_PUSH_TIME = "tomorrow_horoscope_time";
    @RequestParams
    public static final String KEY_WISDOMBOOK_CONTROL = "wisdombook_control";
    @RequestParams
    public static final String KEY_PALM_GET_REPORT_STYLE = "completed_style_control";
    @RequestParams
    public static final String KEY_PALMSACNNER_QUOTA = "palmscanner_quota";
    @RequestParams
    public static final String KEY_PALMSCANNER_API_CTRY = "palmscanner_api_ctry";


    @RequestParams
    public static final String KEY_NOTIFICATION_GET = "notification_get";

    @RequestParams
    public static final String KEY_FACE_SWITCH_NATURE_USER = "face_normal"; // FACE ANALYSIS SWITCH

    @RequestParams
    public static final String KEY_PALM_SWITH_NATURE_USER = "palm_normal";// PALM ANALYSIS SWITCH

    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_MALE_S_DESCRIPTION = "sm_description"; // S grade
    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_MALE_A_DESCRIPTION = "am_description"; // A grade
    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_MALE_A_LESS_DESCRIPTION = "alm_description";// A- grade
    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_MALE_B_DESCRIPTION = "bm_description"; // B grade


    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_FEMALE_S_DESCRIPTION = "sfe_description";// S grade
    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_FEMALE_A_DESCRIPTION = "afe_description";// A grade
    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_FEMALE_A_LESS_DESCRIPTION = "alfe_description";// A- grade
    @RequestParams
    public static final String KEY_FACE_ANALYSIS_GRADE_FEMALE_B_DESCRIPTION = "bfe_description";// B grade

    @RequestParams
    public static final String KEY_LUCKY_USER = "lucky_user_ratio"; // The ratio of the lucky user
    /**
     * The annotation sits above the comment but still applies to the constant below, so this key
     * is requested like the others.
     */
    @RequestParams
    // Face analysis lowest score
    public static final String KEY_FACE_ANALYSIS_LOWEST_SCORE = "face_lowest_score";

    @SerializedName("start_page")
    public String mStartPage; // Start page count

    @SerializedName("tarot_track")
    public String mTarotTrack; // Tarot Track

    @SerializedName("completed_style_control")
    public String mFaceGetReportStyle; // Report style

    @SerializedName("palmscanner_api_ctry")
    public String mPalmScannerApiCtrl; // Palm scanner API control by country

    @SerializedName("palmscanner_quota")
    public String mPalmscannerQuota; // Maximum number of palm scans

    @SerializedName("facebook_likeus")
    public String mFacebookLikeUs; // Facebook like-us popup control

    @SerializedName("rate_us_campaign")
    public String mRatingCtrlBuyUser; // Rate-us control for campaign users

    @SerializedName("rate_us_normal")
    public String mRatingCtrlNatureUser; // Rate-us control for natural users

    @SerializedName("rate_us_style")
    public String mRatingStyle; // Rate-us style

    @SerializedName("palm_normal")
    public String mPalmSwitchNatureUser; // Palm switch for natural users

    @SerializedName("daily_horoscope_time")
    public String mDailyHoroscopeTime; // Daily horoscope push time, e.g. "8:00"

    @SerializedName("tomorrow_horoscope_time")
    public String mTomorrowHoroTime; // Tomorrow Horoscope Push Time

    @SerializedName("wisdombook_control")
    public String mWisdombookControl; // Wisdom book control



    @SerializedName("notification_get")
    public String mNotificationGet; // Notification switch

    @SerializedName("face_normal")
    public String mFaceSwitch; // Face Analysis switch, 1-on

    @SerializedName("face_lowest_score")
    public String mFaceLowestScore; // Face analysis lowest score

    @SerializedName("launch_detain")
    public String mLaunchDetain; // By default is 0, setting to 1 shows the launch detain

    @SerializedName("afe_description")
    public String mFaceFemaleDescription_A; // Female A grade description
    @SerializedName("sfe_description")
    public String mFaceFemaleDescription_S; // Female S grade description
    @SerializedName("bfe_description")
    public String mFaceFemaleDescription_B; // Female B grade description
    @SerializedName("alfe_description")
    public String mFaceFemaleDescription_AL; // Female A- grade description


    @SerializedName("bm_description")
    public String mFaceMaleDescription_B; // Male B grade description
    @SerializedName("sm_description")
    public String mFaceMaleDescription_S; // Male S grade description
    @SerializedName("am_description")
    public String mFaceMaleDescription_A; // Male A grade description
    @SerializedName("alm_description")
    public String mFaceMaleDescription_AL; // Male A- grade description

    @SerializedName("lucky_user_ratio")
    public String mLuckyUserRatio; // Lucky user ratio


    /**
     * A null or empty mDailyHoroscopeTime gives "8:00"; any other text, such as "9:30", is
     * returned unchanged and unchecked.
     */
    public String getTodayPushTime() {
        return getValue(mDailyHoroscopeTime, "8:00");
    }

    public String getTomorrowPushTime() {
        return getValue(mTomorrowHoroTime, "20:00");
    }

    public String getTarotTrack() {
        return getValue(mTarotTrack, "60");
    }

    /**
     * Only null or empty falls back to "3". A non-numeric value such as "3a" makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    public int getStartPageCount() {
        return Integer.parseInt(getValue(mStartPage, "3"));
    }

    public String getNotificationGet() {
        return getValue(mNotificationGet, "0");
    }

    public String getWisdombookControl() {
        // The default is one string with a semicolon; it is passed through as is and split, if at
        // all, by the caller.
        return getValue(mWisdombookControl, "999;2");
    }

    /**
     * Goes through getIntValue, so a non-numeric server value throws instead of returning 0.
     */
    public int getFaceGetReportStyle() {
        return getIntValue(mFaceGetReportStyle, 0);
    }

    public String getFacebookLikeUs() {
        return getValue(mFacebookLikeUs, "0");
    }

    public String getRatingCtrlNatureUser() {
        return getValue(mRatingCtrlNatureUser, "0");
    }

    public String getRatingCtrlBuyUser() {
        return getValue(mRatingCtrlBuyUser, "1");
    }


    /**
     * Same parsing as getStartPageCount: absent gives 2, and non-numeric text throws.
     */
    public int getMaxScanTime() {
        return Integer.parseInt(getValue(mPalmscannerQuota, "2"));
    }

    public String getPalmScannerApiCtrl() {
        return getValue(mPalmScannerApiCtrl, "0");
    }

    public String getRateStyle() {
        return getValue(mRatingStyle, "0");
    }

    public String getPalmSwitchNatureUser() {
        return getValue(mPalmSwitchNatureUser, "1");
    }

    /**
     * Enabled by default: absent or empty gives "1" and so true. Only a sent value other than "1",
     * such as "0", turns it off.
     */
    public boolean isFaceOpen() {
        return "1".equals(getValue(mFaceSwitch, "1"));
    }

    public int getFaceLowestScore() {
        return getIntValue(mFaceLowestScore, 70);
    }

    /**
     * Off by default, the reverse of isFaceOpen: absent gives "0". Only an exact "1" returns true;
     * "true" or " 1" return false.
     */
    public boolean isShowLaunchDetain() {
        return "1".equals(getValue(mLaunchDetain, "0"));
    }

    /**
     * Each grade-description getter returns "" rather than null when the server sends nothing, so
     * callers can use the result without a null check.
     */
    public String getGradeFemaleDescriptionS() {
        return getValue(mFaceFemaleDescription_S, "");
    }

    public String getGradeFemaleDescriptionA() {
        return getValue(mFaceFemaleDescription_A, "");
    }

    public String getGradeFemaleDescriptionAL() {
        return getValue(mFaceFemaleDescription_AL, "");
    }

    public String getGradeFemaleDescriptionB() {
        return getValue(mFaceFemaleDescription_B, "");
    }


    public String getGradeMaleDescriptionS() {
        return getValue(mFaceMaleDescription_S, "");
    }

    public String getGradeMaleDescriptionA() {
        return getValue(mFaceMaleDescription_A, "");
    }

    public String getGradeMaleDescriptionAL() {
        return getValue(mFaceMaleDescription_AL, "");
    }

    public String getGradeMaleDescriptionB() {
        return getValue(mFaceMaleDescription_B, "");
    }

    /**
     * Absent gives 0. Non-numeric text throws NumberFormatException from Integer.valueOf.
     */
    public int getLuckyRatio() {
        return getIntValue(mLuckyUserRatio, 0);
    }

    /**
     * TextUtils.isEmpty is true for null and zero length only, so a value of " " counts as set and
     * is returned instead of the default.
     */
    private String getValue(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Integer.valueOf is unboxed to int. Surrounding spaces, as in " 70", or a decimal, as in
     * "70.5", throw NumberFormatException.
     */
    private int getIntValue(String value, int defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : Integer.valueOf(value);
    }

    // Joins the values of all @RequestParams keys with commas
    public static String getRequestParam() {
        StringBuilder sb = new StringBuilder();
        // getFields returns only public fields, including static ones, in no guaranteed order. The
        // key order in the result can therefore vary, though the set of keys does not.
        Field[] fields = BaseConfigResponse.class.getFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(RequestParams.class)) {
                try {
                    // For a static field, Field.get ignores its argument, so passing the Class
                    // object still reads the constant, for example "start_page".
                    sb.append(field.get(BaseConfigResponse.class).toString()).append(",");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Drops the trailing comma, e.g. "start_page,tarot_track," becomes
        // "start_page,tarot_track". With no annotated fields it returns "".
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }
}
