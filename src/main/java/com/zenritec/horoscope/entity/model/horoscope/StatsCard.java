package com.zenritec.horoscope.entity.model.horoscope;

/**
 * getCategory and getViewType always return 68, so setCategory has no visible effect here. As a
 * compatibility result, luck and love hold the two signs, wealth the score, the luck and love tips
 * the two names and the wealth tip the description.
 */
public class StatsCard extends BaseCard {

    private int luck;
    private int love;
    private int wealth;
    private int health;

    private String luckTip;
    private String loveTip;
    private String wealthTip;
    /**
     * Stored but has no getter.
     */
    private int iconRes;

    public int getLuck() {
        return luck;
    }

    public void setFirstSign(int luck) {
        this.luck = luck;
    }

    public int getLove() {
        return love;
    }

    public void setSecondSign(int love) {
        this.love = love;
    }

    public int getWealth() {
        return wealth;
    }

    public void setScore(int wealth) {
        this.wealth = wealth;
    }

    /**
     * Health has a setter but no getter, and there is no health tip.
     */
    public void setHealth(int health) {
        this.health = health;
    }

    public String getLuckTip() {
        return luckTip;
    }

    public void setFirstName(String luckTip) {
        this.luckTip = luckTip;
    }

    public String getLoveTip() {
        return loveTip;
    }

    public void setSecondName(String loveTip) {
        this.loveTip = loveTip;
    }

    public String getWealthTip() {
        return wealthTip;
    }

    public void setDescription(String wealthTip) {
        this.wealthTip = wealthTip;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public int getCategory() {
        return 68;
    }

    @Override
    public int getViewType() {
        return 68;
    }
}
