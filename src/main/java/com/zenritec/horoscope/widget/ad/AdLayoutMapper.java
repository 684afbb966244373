/*
 * Maps a numeric ad style id and a display variant to a native ad layout resource in a single
 * switch. Each group of style ids either picks one fixed layout or chooses between two layouts by
 * variant. A style id that is not listed yields -1.
 */
package com.zenritec.horoscope.widget.ad;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public final class AdLayoutMapper {

    /**
     * Maps an ad position and display variant to its native ad layout; -1 when the position has none.
     */
    public static int resolveLayout(int variant, int styleId) {
        // This starting value is what the 4102 branch and the 4127 group return when the variant
        // is neither 8197 nor 8200; for example, resolveLayout(8196, 4102) returns the full-screen
        // palm result layout.
        int layoutRes = R.layout.ad_palm_result_full_screen;
        switch (styleId) {
            case 4102:
                if (variant != 8197 && variant != 8200) {
                    break;
                }
                layoutRes = R.layout.ad_banner_quit_detail;
                break;

            case 4103:
            case 4108:
            case 4109:
            case 4110:
            case 4111:
                // Variant 8196 picks the no-icon layout, and any other variant, such as 8197,
                // picks the sensitive layout.
                layoutRes = variant == 8196 ? R.layout.ad_information_no_icon : R.layout.ad_information_sensitive;
                break;

            case 4104:
            case 4126:
                layoutRes = R.layout.ad_palm_result_topic;
                break;

            case 4105:
            case 4112:
                // This reverses the 4102 rule: 8197 or 8200 gives the quit-detail banner, and
                // every other variant gives the answer book layout.
                layoutRes = (variant != 8197
                        && variant != 8200) ? R.layout.ad_native_answer_book_sensitive : R.layout.ad_banner_quit_detail;
                break;

            case 4106:
                layoutRes = variant == 8196 ? R.layout.ad_discovery_no_icon : R.layout.ad_discovery_new;
                break;

            case 4107:
            case 4113:
            case 4114:
            case 4128:
                layoutRes = R.layout.ad_palm_home_page;
                break;

            case 4127:
            case 4129:
            case 4133:
            case 4135:
            case 4138:
            case 4139:
            case 4140:
            case 4141:
            case 4142:
                if (variant != 8197 && variant != 8200) {
                    break;
                }
                layoutRes = R.layout.ad_banner_quit_detail;
                break;

            case 4130:
                layoutRes = R.layout.ad_face_result_topic;
                break;

            case 4131:
            case 4134:
            case 4137:
                layoutRes = R.layout.ad_face_scan_finished;
                break;

            case 4132:
                layoutRes = R.layout.ad_face_scan_report_bottom;
                break;

            // Callers must check for -1 before inflating, because unlisted style ids have no
            // layout.
            default:
                layoutRes = -1;
                break;
        }

        return layoutRes;
    }
}
