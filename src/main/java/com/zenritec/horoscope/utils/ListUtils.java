package com.zenritec.horoscope.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ListUtils {

    public static boolean contains(int[] array, int value) {
        if (array != null) {
            for (int item : array) {
                if (item == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    // null when the index is outside the list
    public static <T> T safeGet(List<T> list, int index) {
        return isValidIndex(list, index) ? list.get(index) : null;
    }

    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        return isValidIndex(list, index) ? list.get(index) : defaultValue;
    }

    /**
     * Up to count items in random order; the given list is left as it is.
     */
    public static <T> List<T> pickRandom(List<T> list, int count) {
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return copy.subList(0, Math.min(count, copy.size()));
    }

    /**
     * The key with the largest (max) or smallest value; null for an empty map.
     */
    public static <K, V extends Comparable<V>> K findExtremeKey(Map<K, V> map, boolean max) {
        K result = null;
        V best = null;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            V value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (best == null || (max ? value.compareTo(best) > 0 : value.compareTo(best) < 0)) {
                best = value;
                result = entry.getKey();
            }
        }
        return result;
    }
}
