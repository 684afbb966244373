package com.zenritec.horoscope.entity.model.horoscope;

/**
 * getCategory and getViewType always return 68, so setCategory has no visible effect here.
 */
public class StatsCard extends BaseCard {

    private int luck;
    private int love;
    private int wealth;
    private int health;

    private String luckTip;
    private String loveTip;
    private String wealthTip;

    public int getLuck() {
        return luck;
    }

    public void setLuck(int luck) {
        this.luck = luck;
    }

    public int getLove() {
        return love;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public int getWealth() {
        return wealth;
    }

    public void setWealth(int wealth) {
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

    public void setLuckTip(String luckTip) {
        this.luckTip = luckTip;
    }

    public String getLoveTip() {
        return loveTip;
    }

    public void setLoveTip(String loveTip) {
        this.loveTip = loveTip;
    }

    public String getWealthTip() {
        return wealthTip;
    }

    public void setWealthTip(String wealthTip) {
        this.wealthTip = wealthTip;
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
