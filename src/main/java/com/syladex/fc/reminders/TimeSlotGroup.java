/*
 * Groups reminder times that share one hour and minute into a slot holding one TimeOfDay per
 * weekday. groupIntoSlots builds these groups from a flat set of times. The mutators add, remove
 * and retime days while keeping each entry's hour and minute equal to the group's. Groups sort by
 * minute of day. Because compareTo never reports equality, a TreeSet keeps every group, even two
 * with the same time.
 */
package com.syladex.fc.reminders;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TimeSlotGroup implements Comparable<TimeSlotGroup> {
    public int hour;
    public int minute;
    public List<TimeOfDay> times;

    public TimeSlotGroup(int hour, int minute) {
        this.times = new ArrayList<>();
        this.hour = 13;
        this.minute = 0;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Gives one 12:00 slot covering days 1 through 7.
     */
    public static TimeSlotGroup createDefault() {
        TimeSlotGroup timeSlotGroup = new TimeSlotGroup(12, 0);
        int shift = 2 << 1;
        timeSlotGroup.addTime(new TimeOfDay(1, 12, 0));
        timeSlotGroup.addTime(new TimeOfDay(2, 12, 0));
        timeSlotGroup.addTime(new TimeOfDay(3, 12, 0));
        timeSlotGroup.addTime(new TimeOfDay(4, 12, 0));
        timeSlotGroup.addTime(new TimeOfDay(5, 12, 0));
        timeSlotGroup.addTime(new TimeOfDay(6, 12, 0));
        timeSlotGroup.addTime(new TimeOfDay(7, 12, 0));
        return timeSlotGroup;
    }

    /**
     * Each time joins the first existing group whose slot matches and that lacks its day;
     * otherwise it starts a new group. For example, day 1 at 12:00, day 2 at 12:00 and day 1 at
     * 8:00 give an 8:00 group [1] and a 12:00 group [1, 2].
     */
    public static Set<TimeSlotGroup> groupIntoSlots(Set<TimeOfDay> set) {
        Set<TimeSlotGroup> treeSet = new TreeSet<>();
        if (CommonUtils.instance.isCollectionEmpty(set)) {
            return treeSet;
        }
        for (TimeOfDay timeOfDay : set) {
            boolean added = false;
            Iterator<TimeSlotGroup> it = treeSet.iterator();
            while (true) {
                if (it.hasNext()) {
                    TimeSlotGroup timeSlotGroup = it.next();
                    // A second time with the same slot and a day already present skips this group,
                    // so the later loop opens a separate group for it.
                    if (timeSlotGroup.matchesSlot(timeOfDay) && !timeSlotGroup.containsTime(timeOfDay)) {
                        timeSlotGroup.addTime(timeOfDay);
                        added = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!added) {
                // treeSet.add happens only after the iterator loop has ended, so the set is never
                // changed while it is being iterated.
                TimeSlotGroup newGroup = new TimeSlotGroup(timeOfDay.hour, timeOfDay.minute);
                newGroup.addTime(timeOfDay);
                treeSet.add(newGroup);
            }
        }
        return treeSet;
    }

    public void addTime(TimeOfDay timeOfDay) {
        // A time whose hour or minute differs from the group's is dropped silently, with no error.
        if (matchesSlot(timeOfDay)) {
            this.times.add(timeOfDay);
        }
    }

    /**
     * This adds without checking containsDay, so calling it for a day already present leaves two
     * entries for that day.
     */
    public void addDay(int day) {
        this.times.add(new TimeOfDay(day, this.hour, this.minute));
    }

    // Never returns 0, so groups with the same time can coexist in a sorted set
    @Override // java.lang.Comparable
    public int compareTo(TimeSlotGroup timeSlotGroup) {
        int thisTotal = (this.hour * 60) + this.minute;
        int otherTotal = (timeSlotGroup.hour * 60) + timeSlotGroup.minute;
        if (thisTotal < otherTotal) {
            return -1;
        }
        return thisTotal >= otherTotal ? 1 : 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TimeSlotGroup.class != obj.getClass()) {
            return false;
        }
        TimeSlotGroup timeSlotGroup = (TimeSlotGroup) obj;
        // times is compared by reference, so two groups with equal but separate lists are not
        // equal.
        return this.hour == timeSlotGroup.hour && this.minute == timeSlotGroup.minute && this.times == timeSlotGroup.times;
    }

    public boolean containsDay(int day) {
        for (TimeOfDay timeOfDay : this.times) {
            if (timeOfDay.day == day) {
                return true;
            }
        }
        return false;
    }

    public boolean containsTime(TimeOfDay timeOfDay) {
        if (matchesSlot(timeOfDay)) {
            return containsDay(timeOfDay.day);
        }
        return false;
    }

    public boolean matchesSlot(TimeOfDay timeOfDay) {
        return timeOfDay.minute == this.minute && timeOfDay.hour == this.hour;
    }

    /**
     * Only the first entry with the given day is removed, so any duplicate left by addDay stays.
     */
    public void removeDay(int day) {
        if (!containsDay(day)) {
            return;
        }
        int index = 0;
        while (true) {
            if (index >= this.times.size()) {
                return;
            }
            if (this.times.get(index).day == day) {
                this.times.remove(index);
                return;
            }
            index++;
        }
    }

    /**
     * Every stored entry is rewritten so that matchesSlot still holds for all of them. A group
     * already inside a TreeSet keeps its old position, because the set does not re-sort on this
     * change.
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        for (TimeOfDay timeOfDay : this.times) {
            timeOfDay.hour = this.hour;
            timeOfDay.minute = this.minute;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The hour and minute are zero-padded, so 8:05 renders as "08:05", followed by two spaces
        // and the bracketed list of day names.
        sb.append(String.format("%02d:%02d  ", Integer.valueOf(this.hour), Integer.valueOf(this.minute)));
        Map<Integer, String> weekdayNames = CommonUtils.instance.getWeekdayNames(true);
        sb.append("[ ");
        boolean first = true;
        for (TimeOfDay timeOfDay : this.times) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(weekdayNames.get(Integer.valueOf(timeOfDay.day)));
            first = false;
        }
        sb.append(" ]");
        return sb.toString();
    }
}
