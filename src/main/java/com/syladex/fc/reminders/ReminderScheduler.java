/*
 * Keeps the user's weekly reminder times, and a per-day record of the times already notified, in
 * app settings as string sets. It also arms or cancels two repeating alarms: an hourly
 * spaced-repetition alarm and a five-minute user-reminder alarm. checkNotifications brings
 * receiver state and both alarms in line with the current settings. getOverdueReminders and
 * markNotified work as a pair: a time of today counts as overdue once its hour and minute have
 * passed, until markNotified records it. That record keeps only the current day's entries, so each
 * reminder fires again on its next matching weekday.
 */
package com.syladex.fc.reminders;

import android.content.Context;

import app.backup2.AppSettings;
import app.util.CommonUtils;
import app.util.Logger2;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Manages persistence, computation and scheduling of reminders.
 */
public class ReminderScheduler {
    /**
     * One entry for each day value 1 to 7, all at 13:00; its strings in defaultWords are the
     * fallback when no reminders were ever saved.
     */
    private final static Set<TimeOfDay>  defaultReminders = new TreeSet<>();
    private final static Set<String> defaultWords = new HashSet<>();

    private final static long spacedInterval = TimeUnit.MINUTES.toMillis(60L);
    private final static long userInterval = TimeUnit.MINUTES.toMillis(1L) * 5L;

    static {
        // default reminders: every day of the week at 13:00
        defaultReminders.add(new TimeOfDay(1, 13, 0));
        defaultReminders.add(new TimeOfDay(2, 13, 0));
        defaultReminders.add(new TimeOfDay(3, 13, 0));
        defaultReminders.add(new TimeOfDay(4, 13, 0));
        defaultReminders.add(new TimeOfDay(5, 13, 0));
        defaultReminders.add(new TimeOfDay(6, 13, 0));
        defaultReminders.add(new TimeOfDay(7, 13, 0));

        // Must follow the adds above, since it copies the set's contents at that moment into
        // defaultWords.
        toStrings(defaultReminders, defaultWords);
    }

    private static void cancelSpacedAlarm(Context context) {
        ReminderAlarms.INSTANCE.cancelAlarm(context, SpacedAlertReceiver.class);
    }

    private static void cancelUserAlarm(Context context) {
        ReminderAlarms.INSTANCE.cancelAlarm(context, UserAlertReceiver.class);
    }

    /**
     * The receiver is enabled when either feature is on, and each running alarm is cancelled and
     * restarted, so every call schedules from the current time; any exception is only logged.
     */
    public static void checkNotifications(Context context) {
        try {
            boolean isSpacedRepetition = isReminderEnabled();
            // This counts as on whenever the loaded set is non-empty, which includes the seven
            // defaults if nothing has been saved.
            boolean isUserReminder = !loadNotifyReminders().isEmpty();

            if (!isSpacedRepetition && !isUserReminder) {
                ReminderAlarms.INSTANCE.disableReceiver(context, SpacedAlertReceiver.class);
            } else {
                ReminderAlarms.INSTANCE.enableReceiver(context, SpacedAlertReceiver.class);
            }

            if(isSpacedRepetition) {
                cancelSpacedAlarm(context);
                startSpacedAlarm(context);
            } else {
                cancelSpacedAlarm(context);
            }
            if(isUserReminder) {
                cancelUserAlarm(context);
                startUserAlarm(context);
            } else {
                cancelUserAlarm(context);
                // no user reminders: clear the list of notified reminders
                getOverdueReminders();
                // With no user reminders the notified record is emptied, so no time of today is
                // marked as sent when they are enabled again.
                clearLastNotified();
            }
        } catch (Exception e) {
            Logger2.error("checkNotificationService: ", e);
        }
    }

    private static Set<TimeOfDay> loadLastNotified() {
        // Works on a copy of the stored set; an absent key yields an empty set.
        Set<String> stringSet = new HashSet<>(
                AppSettings.getInstance()
                        .getStringSet(AppSettings.PreferenceKey.LAST_NOTIFIED_REMINDERS, new HashSet<>()));
        Set<TimeOfDay> lastNotified = new TreeSet<>();
        parseReminders(lastNotified, stringSet);

        return lastNotified;
    }

    /**
     * Calculates the delta between remind dates and return a set with the overdue dates.
     */
     static Set<TimeOfDay> getOverdueReminders()
    {
        Set<TimeOfDay> notifyReminders = loadNotifyReminders();
        Set<TimeOfDay> lastNotified = loadLastNotified();
        Set<TimeOfDay> result = new HashSet<>();
        // Drops other-day entries in memory only; markNotified is what saves the cleaned record.
        removeOutdated( lastNotified);

        // Only reminders whose day equals today's day-of-week value can be overdue, so a time
        // missed on an earlier day is never reported.
        int dayToCheck = CommonUtils.INSTANCE.getCurrentDayOfWeek();

        Calendar now = Calendar.getInstance();
        now.setTime(CommonUtils.INSTANCE.getCurrentDate());

        long nowInMillis = now.getTimeInMillis();
        Calendar reminderCalendar = Calendar.getInstance();
        reminderCalendar.setTime(CommonUtils.INSTANCE.getCurrentDate());

        if(!CommonUtils.INSTANCE.isCollectionEmpty(notifyReminders)) {
            for (TimeOfDay time : notifyReminders) {
                if (lastNotified.contains(time)) {
                    // already notified
                    continue;
                }
                if( time.day == dayToCheck) {
                    // Only hour and minute are replaced, and seconds stay as read from the current
                    // date. Example: on day 3 at 13:05, (3,13,0) gives a difference of 5 minutes
                    // and is overdue, while (3,14,0) gives -55 and is not.
                    reminderCalendar.set(Calendar.MINUTE, time.minute);
                    reminderCalendar.set(Calendar.HOUR_OF_DAY, time.hour);
                    long millisDif = nowInMillis - reminderCalendar.getTimeInMillis();

                    Boolean afterReminder = (millisDif >= 0);

                    Logger2.debug( "---> " + afterReminder.toString() + " diff : " + (millisDif / 1000 / 60));
                    if(afterReminder) {
                        result.add(time);
                    }
                }
            }
        }

        return new TreeSet<>(result);
    }

    public static Set<TimeOfDay> loadNotifyReminders() {
        Set<String> stringSet = new HashSet<>(
                AppSettings.getInstance()
                        .getStringSet(AppSettings.PreferenceKey.NOTIFY_REMINDERS, defaultWords));
        Set<TimeOfDay> notifyReminders = new TreeSet<>();
        parseReminders(notifyReminders, stringSet);

        return notifyReminders;
    }

    private static void parseReminders(Set<TimeOfDay> reminders, Set<String> stringSet) {
        // The target is cleared first, and equal parsed times collapse into one entry.
        reminders.clear();
        for (String string : stringSet) {
            reminders.add(TimeOfDay.parse(string));
        }
    }

    public static boolean isReminderEnabled() {
        return AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.SPACED_REMINDER_ENABLED);
    }

    /**
     * Marks the given time of day as notified by adding it to the list of last notified reminders.
     * Entries of other days are removed before saving to persistence.
     */
    static void markNotified(TimeOfDay time) {
        if (time == null) {
            return;
        }

        // Dropping other-day entries before saving keeps the stored record limited to today's
        // times.
        Set<TimeOfDay> lastNotified = loadLastNotified();

        // - clean old entries
        removeOutdated(lastNotified);

        // - add notifyDue
        if (!lastNotified.contains(time)) {
            lastNotified.add(time);
        }

        // - save
        saveLastNotified(lastNotified);
    }

    private static void clearLastNotified() {
        saveLastNotified(new TreeSet<>());
    }

    private static void saveLastNotified(Set<TimeOfDay> reminders) {
        Set<String> strings = new HashSet<>();
        toStrings(reminders, strings);

        AppSettings.getInstance().putStringSet(AppSettings.PreferenceKey.LAST_NOTIFIED_REMINDERS, strings);
    }

    public static void saveNotifyReminders(Set<TimeOfDay> reminders) {
        // A null argument leaves the stored reminders unchanged; a saved empty set makes
        // checkNotifications treat user reminders as off.
        if (reminders != null) {
            Set<String> strings = new HashSet<>();
            toStrings(reminders, strings);

            AppSettings.getInstance().putStringSet(AppSettings.PreferenceKey.NOTIFY_REMINDERS, strings);
        }
    }

    public static void setReminderEnabled(boolean enabled) {
        AppSettings.getInstance().putBoolean(AppSettings.PreferenceKey.SPACED_REMINDER_ENABLED, enabled);
    }

    /**
     * Starts the periodic spaced repetition alarm, first triggered at the start of the next hour.
     */
    private static void startSpacedAlarm(Context context) {
        // Example: at 10:37 the hour start is 10:00, so the first trigger is 11:00, repeating
        // every 60 minutes.
        long nextSpacedRepetitionTriggerMilis = CommonUtils.INSTANCE.getHourStartMillis(CommonUtils.INSTANCE.currentTimeMillis()) + TimeUnit.HOURS.toMillis(1L);
        ReminderAlarms.INSTANCE.scheduleElapsedRepeating(
                context,
                SpacedAlertReceiver.class,
                spacedInterval,
                nextSpacedRepetitionTriggerMilis);
        Logger2.debug("---> startSpacedAlarm " + nextSpacedRepetitionTriggerMilis);
    }

    /**
     * Starts the periodic alarm for showing reminder notification to the user
     * Interval is defined in `userInterval`
     */
    private static void startUserAlarm(Context context) {
        final GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(CommonUtils.INSTANCE.currentTimeMillis());

        Logger2.debug("---> startUserAlarm hour: " + calendar.get(Calendar.HOUR) + " minute: " + calendar.get(Calendar.MINUTE));

        // the first alarm goes off at the next minute that's a multiple of the alarm interval
        int minute = calendar.get(Calendar.MINUTE);
        long alarmIntervalAsMinutes = userInterval/1000/60;
        // Example: minute 37 gives 37/5 = 7, plus one is 8, so the offset is 40 - 37 = 3 and the
        // first alarm is at :40:00. At minute 40 the offset is 5, giving :45, so the trigger is
        // always later than now.
        long minutes = minute/alarmIntervalAsMinutes + 1;
        int offsetMinutes = (int) Math.abs(minutes*alarmIntervalAsMinutes - minute);

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, offsetMinutes);

        Logger2.debug("---> startUserAlarm hour(new): " + calendar.get(Calendar.HOUR) + " minute(new): " + calendar.get(Calendar.MINUTE) + " millis: " + calendar.getTimeInMillis());

        ReminderAlarms.INSTANCE.scheduleRtcRepeating(
                context,
                UserAlertReceiver.class,
                userInterval,
                calendar.getTimeInMillis());
    }

    /**
     * Removes those entries whose day is not the current day of the week.
     */
    private static void removeOutdated(Set<TimeOfDay> reminders) {
        if(!CommonUtils.INSTANCE.isCollectionEmpty(reminders)) {
            int today = CommonUtils.INSTANCE.getCurrentDayOfWeek();

            // Removing through the iterator lets entries be dropped while the set is being walked.
            Iterator<TimeOfDay> it = reminders.iterator();
            TimeOfDay item;
            while(it.hasNext()) {
                item = it.next();
                if(item.day != today) {
                    it.remove();
                }
            }
        }
    }

    private static void toStrings(Set<TimeOfDay> timeSet, Set<String> target) {
        // Each string must be readable by TimeOfDay.parse, since sets are stored in settings as
        // strings and parsed back on load.
        target.clear();
        for (TimeOfDay time : timeSet) {
            target.add(time.toString());
        }
    }
}
