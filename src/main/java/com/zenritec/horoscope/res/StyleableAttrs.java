/*
 * Each array is passed to obtainStyledAttributes. An attribute's index in its array is the index
 * the view uses on the returned TypedArray.
 */
package com.zenritec.horoscope.res;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * Attribute arrays for obtainStyledAttributes, one per custom view. Each view reads its values by
 * position, so the order here is the order the view expects; 0 holds a position no view reads.
 */
public class StyleableAttrs {
    /**
     * Index 1 is empty, so fps_strokeColor is read at index 2 and fps_maskHeight at index 6.
     */
    public static final int[] FacePhotoScanAttr = {R.attr.fps_maskColor, 0, R.attr.fps_strokeColor,
            R.attr.fps_strokeWidth, R.attr.fps_maskTop, R.attr.fps_maskWidth, R.attr.fps_maskHeight};
    public static final int[] FaceScoreView = {R.attr.fsv_radius, R.attr.fsv_scoreColor,
            R.attr.fsv_showScore, R.attr.fsv_strokeWidth, R.attr.fsv_trackWidth};
    /**
     * dpc_icon, dpc_background and dpc_textColor sit at indices 1 to 3, behind the empty slot 0.
     */
    public static final int[] DecoderPredictionCardView = {0, R.attr.dpc_icon, R.attr.dpc_background,
            R.attr.dpc_textColor};
    public static final int[] SpecialShapeView = {R.attr.ssv_shapeType, R.attr.ssv_fillColor};
    public static final int[] ExpandableLayout = {R.attr.el_headerLayout, R.attr.el_contentLayout,
            R.attr.el_duration};
    public static final int[] DrawableProgressView = {R.attr.dpv_dotDrawable, R.attr.dpv_dotCount,
            R.attr.dpv_dotMargin};
    public static final int[] FaceDetailScoreView = {R.attr.fds_title, R.attr.fds_icon};
    public static final int[] TitleLayout = {R.attr.tl_leftIcon, R.attr.tl_title, R.attr.tl_backgroundColor};
    public static final int[] FaceLoadingView = {R.attr.flv_image};
    /**
     * Of these 24 slots, only index 16 (indicator width), 17 (indicator height), 19 (bottom
     * padding) and 23 (text size) name an attribute.
     */
    public static final int[] TabLayout = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            R.attr.tab_indicatorWidth, R.attr.tab_indicatorHeight, 0, R.attr.tab_bottomPadding,
            0, 0, 0, R.attr.tab_textSize};
    public static final int[] RippleEffect = {R.attr.ripple_rounded};
}
