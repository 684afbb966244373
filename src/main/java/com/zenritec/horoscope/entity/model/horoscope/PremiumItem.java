package com.zenritec.horoscope.entity.model.horoscope;

/**
 * One premium feature row: icon, title and description resources and the feature code. The
 * expanded state, its height and whether the show event was sent live here, so they survive
 * rebinding. Category 56.
 */
public class PremiumItem extends BaseCard {
    private int iconRes;
    private int titleRes;
    private int contentRes;
    private int featureCode;
    private boolean expanded;
    private int expandHeight;
    private boolean eventReported;

    public PremiumItem(int iconRes, int titleRes, int contentRes, int featureCode) {
        mCategory = 56;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.featureCode = featureCode;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitle() {
        return titleRes;
    }

    public int getContent() {
        return contentRes;
    }

    public int getFeatureCode() {
        return featureCode;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getExpandHeight() {
        return expandHeight;
    }

    public void setExpandHeight(int expandHeight) {
        this.expandHeight = expandHeight;
    }

    public boolean isEventReported() {
        return eventReported;
    }

    public void setEventReported(boolean eventReported) {
        this.eventReported = eventReported;
    }
}
