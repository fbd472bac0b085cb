/*
 * Runs the settings screen's recovery flow from start to end. A backup is made from the main
 * screen's session data and one category is deleted. That backup is then picked and confirmed
 * through the recovery dialog, and the data is checked to be back. After each click the main
 * looper is idled, so the fragment or dialog that click opens exists before the next lookup.
 */
package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import app.backup.BackupManager;
import app.flash.interlan.R;
import com.syladex.fc.fragments.MaterialSettingsFragment;
import com.syladex.fc.fragments.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Restore from a safety backup in the settings: the recovery dialog lists the backup, the user
 * picks it and confirms, and the data in the backup replaces the current data.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreFromSettingsTest {

    @Test
    public void aChosenBackupReplacesTheData() throws Exception {
        MainActivity main = MainScreenTest.withCategories();
        // the safety backup that a sync makes first
        assertTrue(new BackupManager(main.getSessionData()).backup());
        main.getSessionData().getDescriptions().get(0).delete();
        // The deletion leaves two categories, so the count of three at the end can only come from
        // the restore.
        assertEquals(2, main.getSessionData().getDescriptions().size());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the fragment attach before it is looked up by its container id.
        ShadowLooper.idleMainLooper();
        MaterialSettingsFragment fragment = (MaterialSettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment_container);
        fragment.findPreference("preferenceGoogleSynchronizationRecovery").performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment recovery = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("asking_dialog");
        recovery.getDialog().findViewById(R.id.textview_backup_file).performClick();
        ShadowLooper.idleMainLooper();
        ListView backups = ShadowDialog.getLatestDialog().findViewById(R.id.listview_items);
        // Only the backup made above is listed.
        assertEquals(1, backups.getAdapter().getCount());
        backups.performItemClick(null, 0, backups.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        // the import runs in the background
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            // Idling lets the background import's posted toast run. The loop stops at the first
            // toast or after 200 tries of 25 ms, about five seconds.
            ShadowLooper.idleMainLooper();
        }

        // If no toast came in time, getLatestToast is null and this line throws instead of failing
        // an assertion.
        assertEquals(settings.getString(R.string.dialog_restore_whole_db_file_done),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(3, main.getSessionData().getDescriptions().size());
    }
}
