/*
 * Builds SettingsActivity under Robolectric, after setUp has prepared the database and set types 1
 * and 2 as the first and second languages. The tests then work on the MaterialSettingsFragment
 * found in the activity's container. Summaries are compared with Localizer strings and with
 * DataStore statistics. Changes go through callChangeListener or performClick and are read back
 * from the statistics, from ReminderScheduler or from AppSettings.
 */
package com.syladex.fc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.filter.Item;
import app.filter.Slot;
import app.flash.interlan.R;
import app.learning.config.BackupInterval;
import app.model.DataStore;
import app.util.Localizer;

import com.syladex.fc.reminders.ReminderScheduler;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.flashcards.main.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen in its host activity: the summaries show the stored settings, and changing
 * a game option or the spaced-repetition switch stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The same DataStore the fragment stores game options in, so its statistics show each change.
     */
    private DataStore store;

    @Before
    public void setUp() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        DatabaseMigrator session = app.getPreferences();
        // Without MainActivity's start, the database is checked here before the DataStore is read.
        session.checkDatabase(app);
        store = session.getDataStore();
        Item english = store.getTypeById(1);
        Item russian = store.getTypeById(2);
        AppSettings.getInstance().setLanguage(Slot.FIRST, english);
        AppSettings.getInstance().setLanguage(Slot.SECOND, russian);
    }

    private MaterialSettingsFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Looked up after the looper has run, once the fragment is in its container.
        return (MaterialSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment_container);
    }

    @Test
    public void theSummariesShowTheStoredSettings() {
        MaterialSettingsFragment fragment = open();
        assertNotNull(fragment);
        Localizer strings = Localizer.getInstance();

        ListPreference windowSize = fragment.findPreference("gameOptionWindowSize");
        // The summary is the window-size string filled with the statistics' total; a total of 5,
        // for example, gives the string formatted with 5.
        assertEquals(strings.getFormatted(R.string.pref_game_params_window_size_x, store.getStatistics().getTotal()),
                windowSize.getSummary().toString());
        Preference premium = fragment.findPreference("preferencePremium");
        // With nothing bought, the premium item shows the free-version title.
        assertEquals(strings.getString(R.string.pref_premium_settings_free_version_title), premium.getTitle().toString());
        Preference notifications = fragment.findPreference("preferenceNotifications");
        // The default reminders: every day at 13:00
        assertTrue(notifications.getSummary().toString().startsWith("13:00"));
        ListPreference keyboard = fragment.findPreference("gameOptionKeyboardType");
        assertEquals(strings.getString(R.string.pref_game_params_keyboard_syladex), keyboard.getSummary().toString());
    }

    @Test
    public void aSecondReminderOpensTheOfferWhileUnpaid() {
        MaterialSettingsFragment fragment = open();
        fragment.findPreference("preferenceNotifications").performClick();
        ShadowLooper.idleMainLooper();
        Dialog reminders = ShadowDialog.getLatestDialog();
        ListView rows = reminders.findViewById(R.id.listview_reminders);
        // One row, the default reminder, before anything is added.
        assertEquals(1, rows.getAdapter().getCount());

        reminders.findViewById(R.id.textview_add_button).performClick();
        ShadowLooper.idleMainLooper();

        // The add button leaves the list at one row and opens the premium offer instead; the
        // offer's message is checked by prefix only.
        assertEquals(1, rows.getAdapter().getCount());
        TextView answer = ShadowDialog.getLatestDialog().findViewById(R.id.text_Message);
        assertTrue(answer.getText().toString().startsWith(
                Localizer.getInstance().getFormatted(R.string.premium_offer_store_answer, "")));
    }

    @Test
    public void changedOptionsAreStored() {
        MaterialSettingsFragment fragment = open();

        ListPreference windowSize = fragment.findPreference("gameOptionWindowSize");
        // callChangeListener runs the listener as a choice in the list would, but without the list
        // dialog; the string "7" becomes a total of 7.
        windowSize.callChangeListener("7");
        assertEquals(7, store.getStatistics().getTotal());

        SwitchPreferenceCompat typeIt = fragment.findPreference("gameOptionTypeIt");
        boolean enabled = store.getStatistics().findByType(ExerciseType.TYPE_IT).isSelected();
        // Flipping the current state keeps the check valid whether Type it starts on or off.
        typeIt.callChangeListener(!enabled);
        assertEquals(!enabled, store.getStatistics().findByType(ExerciseType.TYPE_IT).isSelected());

        SwitchPreferenceCompat spaced = fragment.findPreference("SPACED_NOTIFICATIONS_ENABLED");
        // Both directions are checked, so the switch must turn reminders both on and off.
        spaced.callChangeListener(true);
        assertTrue(ReminderScheduler.isReminderEnabled());
        spaced.callChangeListener(false);
        assertFalse(ReminderScheduler.isReminderEnabled());
    }

    @Test
    public void switchingTheAutoBackupOffStoresOff() {
        // The auto backup is on
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preferenceAutoBackupInterval", true).commit();
        // The switch's default SharedPreferences entry and the AppSettings interval are both set
        // to on, so the switch opens checked.
        AppSettings.getInstance().putInt(AppSettings.PreferenceKey.AUTO_BACKUP_INTERVAL, BackupInterval.ON.getId());
        SwitchPreferenceCompat autoBackup = open().findPreference("preferenceAutoBackupInterval");
        assertTrue(autoBackup.isChecked());

        // Unlike callChangeListener, performClick toggles the switch and fires its listener, so
        // both the checked state and the stored interval change.
        autoBackup.performClick();

        assertFalse(autoBackup.isChecked());
        // Using -1 as the default makes a missing interval fail against OFF's id.
        assertEquals(BackupInterval.OFF.getId(), AppSettings.getInstance().getInt(AppSettings.PreferenceKey.AUTO_BACKUP_INTERVAL, -1));
    }
}
