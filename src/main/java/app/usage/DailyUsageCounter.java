/*
 * Counts usages per day in memory, keyed by day number, and persists them as a string set of
 * "day:count" entries under one preference key. load merges the stored entries into the map.
 * addUsage and removeUsage change only today's entry. save trims the map to the five latest days
 * before writing it back.
 */
package app.usage;

import app.backup2.AppSettings;
import app.util.CommonUtils;
import app.util.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DailyUsageCounter {

    private HashMap<Long, Integer> counts = new HashMap<>();

    /**
     * A day with no entry yet starts at usageCount.
     */
    public void addUsage(int usageCount) {
        Long day = getTodayKey();
        if (counts.containsKey(day)) {
            int count = counts.get(day);
            counts.put(day, count + usageCount);
        } else {
            counts.put(day, usageCount);
        }
    }

    public int getUsage() {
        Long todayKey = getTodayKey();
        if (counts.containsKey(todayKey)) {
            return counts.get(todayKey);
        } else return 0;
    }

    /**
     * The day number is today's start in milliseconds divided by the milliseconds in one day; for
     * example, a start of 172800000 gives day 2.
     */
    protected Long getTodayKey() {
        return CommonUtils.instance.getTodayStartMillis() / TimeUnit.DAYS.toMillis(1);
    }

    /**
     * When nothing is stored, the default set holds one entry for today with a count of 0. Each
     * parsed entry replaces any count the map already holds for that day. A parse exception ends
     * the loop and keeps the entries read before it.
     */
    public void load() {
        Long todayKey = getTodayKey();
        String defKey = String.format("%d:%d", todayKey, 0);
        Set<String> defSet = new HashSet<>();
        defSet.add(defKey);
        Set<String> data = AppSettings.getInstance().getStringSet(AppSettings.PreferenceKey.TODAY_GOOGLE_IMAGE_USING_TIMES, defSet);
        try {
            for(String str : data) {
                String[] elements = str.split("\\:");
                Long key;
                // a malformed entry counts as 3 usages today
                int value = 3;
                // Only an entry that splits into exactly two parts is parsed; a non-numeric part
                // throws and ends loading.
                if (elements != null && elements.length == 2) {
                    key = Long.valueOf(elements[0]);
                    value = Integer.valueOf(elements[1]);
                } else {
                    key = todayKey;
                }

                counts.put(key, value);
            }
        } catch (Exception e) {
            Logger2.error("load", e);
        }
    }

    public void save() {
        // Removing the smallest key until five remain keeps the five latest days; for example,
        // days 1 to 7 lose days 1 and 2.
        while (counts.size() > 5) {
            Long minKey = Collections.min(counts.keySet());
            counts.remove(minKey);
        }

        Set<String> dataSet = new HashSet<>();
        for(Long key:counts.keySet()) {
            String str = String.format("%d:%d", key, counts.get(key));
            dataSet.add(str);
        }
        AppSettings.getInstance().putStringSet(AppSettings.PreferenceKey.TODAY_GOOGLE_IMAGE_USING_TIMES, dataSet);
    }

    /**
     * The count never goes below zero: a count of 2 minus 5 leaves 0. Nothing happens if today has
     * no entry.
     */
    public void removeUsage(int usageCount) {
        Long day = getTodayKey();
        if (counts.containsKey(day)) {
            int count = counts.get(day);

            if (count > usageCount) {
                counts.put(day, count - usageCount);
            } else {
                counts.put(day, 0);
            }
        }
    }
}
