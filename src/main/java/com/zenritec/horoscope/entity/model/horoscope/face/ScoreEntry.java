package com.zenritec.horoscope.entity.model.horoscope.face;

/**
 * One trait score with the string resource naming the trait.
 */
public class ScoreEntry {
    private int score;
    private int nameRes;

    public ScoreEntry(int score, int nameRes) {
        this.score = score;
        this.nameRes = nameRes;
    }

    public int getScore() {
        return score;
    }

    public int getNameRes() {
        return nameRes;
    }

    /**
     * The score as decimal text.
     */
    public String getText() {
        return String.valueOf(score);
    }
}
