/*
 * Static helpers that turn face scores into a weighted ranking value, then format it or show it as
 * styled text. Beauty, the second score and the third score are weighted 11, 4 and 2, then divided
 * by 17. curvedScore also maps the result through a sine curve onto 0 to 100.
 */
package com.zenritec.horoscope.activity.rank;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RankScoreUtils {

    /**
     * The weighted sum is cast to float before dividing, so the division is fractional. For
     * example, 80, 70 and 60 give 1280/17 = 75.2941. The text uses the default locale's separator.
     */
    public static String formatScore(int beauty, int rand, int uuid) {
        String scorePattern = "0.0000";
        DecimalFormat format = new DecimalFormat(scorePattern);
        float overall = (float) (beauty * 11 + rand * 4 + uuid * 2) / 17;
        return format.format(overall);
    }

    public static double rawScore(int beauty, int rand, int uuid) {
        float overall = (float) (beauty * 11 + rand * 4 + uuid * 2) / 17;
        // BigDecimal takes the float's exact binary value and then rounds half-up to 4 decimals.
        return new BigDecimal(overall).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int bestBeauty(FaceInfo faceInfo) {
        // Raises a beauty score to at least the configured lowest face score.
        return Math.max(ControlConfig.getInstance().getFaceLowestScore(), faceInfo.getBeauty());
    }

    public static int bestBeauty(int rawScore) {
        return Math.max(ControlConfig.getInstance().getFaceLowestScore(), rawScore);
    }

    public static int ageScore(FaceInfo faceInfo) {
        int age = faceInfo.getAge();
        // Ages under 12 score 100, and older ages lose 0.7 per year, truncated. For example, age
        // 30 gives 79.
        return age < 12 ? 100 : (int) (100.0 - age * 0.7);
    }

    public static int ageScore(int age) {
        return age < 12 ? 100 : (int) (100.0 - age * 0.7);
    }

    public static CharSequence buildScoreSpan(Context context, int beauty, int age, int unique) {
        double rank = RankScoreUtils.curvedScore(beauty, age, unique);
        final String rankText = String.format(ResourceUtils.getString(R.string.qj), rank);
        final String ranking = String.format(context.getResources().getString(R.string.eq),
                rankText);
        // The span's position comes from searching the formatted sentence for the score text. This
        // assumes the eq string includes it.
        int startIndex = ranking.indexOf(rankText);
        ColorStateList color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.u));
        TextAppearanceSpan span = new TextAppearanceSpan(null, 0,
                ScreenUtils.dpToPx(18.0f), color, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(ranking);
        builder.setSpan(span, startIndex,
                startIndex + rankText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    // Maps the weighted score onto a sine curve and floors it to two decimals.
    public static double curvedScore(int beauty, int age, int uuid) {
        double overall = (beauty * 11 + age * 4 + uuid * 2) / 17.0;
        // The score is normalised by 100.11, then sin over -π/2 to π/2 is rescaled to 0 to 1. An
        // overall of 0 gives 0, 50.055 gives 0.5, and 100.11 gives 1.
        double curved = (Math.sin((overall / 100.11 - 0.5) * Math.PI) + 1) * 0.5;
        // Rounds toward negative infinity, so 0.56789 becomes 56.78.
        return new BigDecimal(curved * 100).setScale(2, BigDecimal.ROUND_FLOOR).doubleValue();
    }
}
