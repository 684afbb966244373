package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

/**
 * Age, expression and beauty score of one face for the score summary card. Category 49.
 */
public class FaceAttributesItem extends BaseCard {
    private int age;
    private int expression;
    private int beauty;

    public FaceAttributesItem(int age, int expression, int beauty) {
        super(49);
        this.age = age;
        this.expression = expression;
        this.beauty = beauty;
    }

    public int getAge() {
        return age;
    }

    public int getExpression() {
        return expression;
    }

    public int getBeauty() {
        return beauty;
    }
}
