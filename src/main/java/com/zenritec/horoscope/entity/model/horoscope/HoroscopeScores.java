/*
 * Holds six area scores that Gson parses and a tab index set through setTab, and derives an
 * overall score from the six.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;

public class HoroscopeScores extends BaseCard {
    @SerializedName("love")
    private float love;
    @SerializedName("health")
    private float health;
    @SerializedName("wealth")
    private float wealth;
    @SerializedName("family")
    private float family;
    @SerializedName("career")
    private float career;
    @SerializedName("marriage")
    private float marriage;
    private int tab;

    public float getLove() {
        return love;
    }

    public float getHealth() {
        return health;
    }

    public float getWealth() {
        return wealth;
    }

    public float getFamily() {
        return family;
    }

    public float getCareer() {
        return career;
    }

    public float getMarriage() {
        return marriage;
    }

    public float getOverallScore() {
        // Averages the six scores and rounds up. Example: 80, 75, 90, 60, 70 and 85 sum to 460,
        // 460 / 6 is about 76.67, and ceil gives 77.
        return  (float)Math.ceil((love + health + wealth + family + career + marriage ) / 6);
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

}
