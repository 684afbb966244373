/*
 * Each getter divides its stored ratio by 100, so a stored 75 is returned as 0.75f; the class has
 * no setters for these fields.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public class PercentCard extends BaseCard {

    private float luckRatio;
    private float loveRatio;
    private float careerRatio;

    public float getLuckRatio() {
        return luckRatio / 100;
    }

    public float getLoveRatio() {
        return loveRatio / 100;
    }

    public float getCareerRatio() {
        return careerRatio / 100;
    }
}
