/*
 * A mutable weekday-and-time value that stores day, hour and minute as plain ints with no range
 * checks. It serializes to "day,hour,minute" and parses back from that form, so toString and parse
 * round-trip. Ordering is by minutes within the week after CommonUtils.toWeekOrderedDay reorders
 * the day. Equality and hashing compare the three raw fields.
 */
package com.syladex.fc.reminders;

import app.util.CommonUtils;

public class TimeOfDay implements Comparable<TimeOfDay> {
    public int day;
    public int hour;
    public int minute;

    /**
     * The default is day 1 at 13:00. parse also returns this default when its input is null or
     * does not split into exactly three parts.
     */
    public TimeOfDay() {
        this(1, 13, 0);
    }

    /**
     * For example, "3,8,30" gives day 3 at 8:30. A part that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static TimeOfDay parse(String str) {
        TimeOfDay timeOfDay = new TimeOfDay();
        if (str != null) {
            String[] split = str.split(",");
            if (split.length == 3) {
                timeOfDay.day = Integer.parseInt(split[0]);
                timeOfDay.hour = Integer.parseInt(split[1]);
                timeOfDay.minute = Integer.parseInt(split[2]);
            }
        }
        return timeOfDay;
    }

    @Override // java.lang.Comparable
    public int compareTo(TimeOfDay timeOfDay) {
        CommonUtils commonUtils = CommonUtils.instance;
        // The key is orderedDay*1440 + hour*60, plus the minute added below. For example, ordered
        // day 2 at 8:30 gives 2880 + 480 + 30 = 3390.
        int thisBase = (commonUtils.toWeekOrderedDay(this.day) * 24 * 60) + (this.hour * 60);
        int thisMinute = this.minute;
        int otherBase = (commonUtils.toWeekOrderedDay(timeOfDay.day) * 24 * 60) + (timeOfDay.hour * 60);
        int otherMinute = timeOfDay.minute;
        int thisTotal = thisMinute + thisBase;
        int otherTotal = otherBase + otherMinute;
        if (thisTotal < otherTotal) {
            return -1;
        }
        return thisTotal > otherTotal ? 1 : 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TimeOfDay.class != obj.getClass()) {
            return false;
        }
        TimeOfDay timeOfDay = (TimeOfDay) obj;
        return this.day == timeOfDay.day && this.hour == timeOfDay.hour && this.minute == timeOfDay.minute;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // 527 is 17*31, the usual seed-and-multiplier form. For example, day 1 at 13:00 hashes to
        // ((528*31)+13)*31 = 507811.
        return ((((this.day + 527) * 31) + this.hour) * 31) + this.minute;
    }

    @Override // java.lang.Object
    public String toString() {
        return String.format("%d,%d,%d", Integer.valueOf(this.day), Integer.valueOf(this.hour), Integer.valueOf(this.minute));
    }

    public TimeOfDay(int day, int hour, int minute) {
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}
