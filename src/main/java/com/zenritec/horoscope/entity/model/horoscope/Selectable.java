/*
 * Contract for items that store an int index and expose text, implemented by the quiz and question
 * entries.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public interface Selectable {

    void setIndex(int index);

    int getIndex();

    String getText();
}
