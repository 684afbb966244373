package com.zenritec.horoscope.entity.model;

/**
 * One axis of a rating chart: its vertex index, its label string and its score. Nothing here
 * assigns selected, so it stays false.
 */
public class CategoryScore {
    private int index;
    private int nameRes;
    private int score;
    private boolean selected;

    public CategoryScore(int index, int nameRes, int score) {
        this.index = index;
        this.nameRes = nameRes;
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getScore() {
        return score;
    }

    public boolean isSelected() {
        return selected;
    }
}
