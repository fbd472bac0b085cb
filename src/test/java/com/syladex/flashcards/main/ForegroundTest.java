package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.backup2.AppSettings;
import app.backup2.BackupPaths;
import app.backup2.BackupRequest;
import app.backup2.UriStore;
import app.learning.config.BackupInterval;
import app.review.config.ReviewPreferences;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The application's foreground and background hooks, driven by ProcessLifecycleOwner once the
 * manifest's InitializationProvider has started it: each return to the foreground counts a run,
 * and leaving with the auto backup on writes the backup into the backup folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aReturnCountsARunAndLeavingWritesTheAutoBackup() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        StartScreen.createInitializationProvider(app);
        AppSettings.getInstance().putInt(AppSettings.PreferenceKey.AUTO_BACKUP_INTERVAL, BackupInterval.ON_EXIT.getId());
        // The backup folder, as picked in the system folder picker
        Uri folder = FolderDocuments.install(temp.getRoot());
        UriStore.INSTANCE.takePermission(folder, true);
        BackupPaths.setPath(BackupRequest.BACKUP, folder);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1L, app.getRunCounter().get(ReviewPreferences.Key.NUMBER_OF_RUNS, false, 0L));

        // ProcessLifecycleOwner reports the background a moment after the last activity stops
        main.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new File(temp.getRoot(), "auto_backup.lxb").length() > 0);

        main.start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2L, app.getRunCounter().get(ReviewPreferences.Key.NUMBER_OF_RUNS, false, 0L));
    }
}
