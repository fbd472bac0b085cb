/*
 * Robolectric tests of the reminder scheduler, its alarms and the worker that posts a reminder
 * notification. setUp builds the shared state the other code reads: the database, the language
 * pair with Russian as the native language, and the template categories, which supply the
 * notification's word. Each test saves one reminder at 00:00 of the current weekday, which is
 * never later than the moment the test runs. It then calls the scheduler, the worker or the alarm
 * receiver directly and checks the shadow alarm and notification managers.
 */
package com.syladex.fc.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.backup2.TemplateDatabaseList;
import app.filter.Item;
import app.filter.Slot;
import app.model.DataStore;
import app.util.CommonUtils;

import com.syladex.flashcards.main.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * User reminders: saved times are scheduled as a repeating alarm, and a due reminder posts a
 * notification with a word of the current language pair. The spaced-repetition switch schedules
 * its own alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Shared by every test as the Context passed to the scheduler, the worker and the receiver.
     */
    private MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        DatabaseMigrator session = app.getPreferences();
        session.checkDatabase(app);
        DataStore store = session.getDataStore();
        Item english = store.getTypeById(1);
        Item russian = store.getTypeById(2);
        AppSettings.getInstance().setLanguage(Slot.FIRST, english);
        AppSettings.getInstance().setLanguage(Slot.SECOND, russian);
        // Set by the first-run setup in the app
        AppSettings.getInstance().setNativeLanguage(russian);
        TemplateDatabaseList templates = new TemplateDatabaseList();
        templates.loadTemplateDatabase(app);
        templates.addTemplateCategories(store, english, russian);
        // Reminders are shown only while no screen of the app is in front; one is opened and left
        // here, since screens of earlier tests may have left the app marked as in front.
        Robolectric.buildActivity(android.app.Activity.class).setup().pause();
    }

    private static TimeOfDay todayAt(int hour, int minute) {
        // Uses the current weekday, so a reminder made here always falls on the day the test runs.
        return new TimeOfDay(CommonUtils.INSTANCE.getCurrentDayOfWeek(), hour, minute);
    }

    @Test
    public void savedRemindersAreScheduledAsARepeatingAlarm() {
        ReminderScheduler.saveNotifyReminders(Collections.singleton(todayAt(0, 0)));
        ReminderScheduler.checkNotifications(app);

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The user reminders share one repeating alarm with a 5-minute interval (300000 ms), aimed
        // at UserAlertReceiver.
        assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(UserAlertReceiver.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Switched on, the spaced reminder schedules an hourly alarm; switched off, it is cancelled. */
    @Test
    public void theSpacedSwitchSchedulesAnHourlyAlarm() {
        // No user times are saved, so the only alarm under test is the one the spaced-repetition
        // switch controls.
        ReminderScheduler.saveNotifyReminders(new HashSet<>());
        ReminderScheduler.setReminderEnabled(true);
        ReminderScheduler.checkNotifications(app);
        assertTrue(hasHourlySpacedAlarm());

        ReminderScheduler.setReminderEnabled(false);
        ReminderScheduler.checkNotifications(app);
        assertFalse(hasHourlySpacedAlarm());
    }

    private boolean hasHourlySpacedAlarm() {
        // Scans every scheduled alarm for one that repeats every 3600000 ms, one hour, and targets
        // SpacedAlertReceiver.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getIntervalMs() == 60 * 60 * 1000L && SpacedAlertReceiver.class.getName().equals(
                    Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDueReminderPostsAWordNotification() {
        ReminderScheduler.saveNotifyReminders(Collections.singleton(todayAt(0, 0)));

        // doWork is called on the test thread, so the notification is posted before the call
        // returns.
        new UserReminderChecker(app).doWork();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder notification is looked up by id 1001.
        Notification notification = Shadows.shadowOf(manager).getNotification(1001);
        assertNotNull(notification);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).length() > 0);
        // The reminder counts as notified for today, so the next alarm tick stays quiet
        assertTrue(ReminderScheduler.getOverdueReminders().isEmpty());
    }

    @Test
    public void theAlarmRunsTheReminderWorker() throws Exception {
        // With a SynchronousExecutor, work the receiver enqueues runs on the calling thread, so
        // the notification can be checked right after onReceive and an idle.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ReminderScheduler.saveNotifyReminders(Collections.singleton(todayAt(0, 0)));

        new UserAlertReceiver().onReceive(app, new android.content.Intent(app, UserAlertReceiver.class));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(manager).getNotification(1001));
    }
}
