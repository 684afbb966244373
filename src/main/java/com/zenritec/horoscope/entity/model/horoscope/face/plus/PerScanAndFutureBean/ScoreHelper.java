/*
 * Shared by the trait score classes to pick a random high or low trait and to log every trait with
 * its resolved label.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreEntry;
import com.zenritec.horoscope.utils.FaceLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ScoreHelper {
    /**
     * Sorts the scores from highest to lowest and returns a random entry
     * from the upper half when low is 0, otherwise from the lower half.
     */
    public static ScoreEntry pickRandomScore(List<ScoreEntry> scores, int low) {
        // Sorts the caller's list in place, highest first. Collections.sort is stable, so equal
        // scores keep their insertion order.
        Collections.sort(scores, new Comparator<ScoreEntry>() {
            @Override
            public int compare(ScoreEntry lhs, ScoreEntry rhs) {
                return (lhs.getScore() == rhs.getScore()) ? 0 : ((lhs.getScore() > rhs.getScore()) ? -1 : 1);
            }
        });

        // An odd size puts the extra entry in the lower half; for example, 7 entries give 3 highs
        // and 4 lows. With fewer than two entries, highs is empty, and nextInt(0) throws
        // IllegalArgumentException when low is 0.
        int middle = scores.size() / 2;
        List<ScoreEntry> highs = scores.subList(0, middle);
        List<ScoreEntry> lows = scores.subList(middle, scores.size());

        // A new Random is made per call, and the pick is uniform within the chosen half.
        Random random = new Random();
        return (low == 0) ? highs.get(random.nextInt(highs.size())) : lows.get(random.nextInt(lows.size()));
    }

    public static void logScores(String name, List<ScoreEntry> scores) {
        for (int i = 0; i < scores.size(); i++) {
            // Each line reads name:label|score under the LuckScores tag.
            FaceLog.info("LuckScores", name + ":" + HoroscopeApp.getInstance().getString(scores.get(i).getNameRes()) +
                    "|" + scores.get(i).getScore());
        }
    }
}
