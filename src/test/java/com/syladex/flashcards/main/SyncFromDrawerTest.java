package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.sync.backup.DriveServiceHelper;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.backup2.BackupFiles2;
import app.core.main.proto.Backup;
import app.core.main.proto.Entry;
import app.dialogs.GoogleDriveHelper;
import app.flash.interlan.R;
import app.model.Description;
import app.ui.dialog.DialogResult2;
import com.syladex.fc.controls.NiceCheckedButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import progress.DeviceProto;
import progress.LogProto;
import progress.SyncProto;
import server.drive.DriveServer;

/**
 * Google Drive sync from the drawer: without a connected Google account the intro dialog comes
 * first; Continue stays disabled until the privacy policy is accepted, and then the sync starts
 * by asking for a Google account. With the Drive replacement (stubs/server/drive) the sync
 * uploads, and a later one merges what another device uploaded; a failed sync says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFromDrawerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the sync from the drawer, accepts the intro and returns the sign-in request. */
    private static ShadowActivity.IntentForResult acceptIntro(MainActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivityForResult() != null) {
            // the first run's intro, opened by the start
        }

        activity.handleNavigationItem(new RoboMenuItem(R.id.nav_sync));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Button proceed = dialog.findViewById(R.id.button_positive);
        assertFalse(proceed.isEnabled());

        NiceCheckedButton agreement = dialog.findViewById(R.id.nicecheckbutton_accept_agreement);
        agreement.performClick();
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void syncAsksForTheAgreementThenForAnAccount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult signIn = acceptIntro(activity);
        // The sign-in stand-in's screen: the device's Google accounts to choose from.
        assertNotNull(signIn);
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null).getComponent(), signIn.intent.getComponent());
        // The sign-in screen's answer goes back to the sync; a cancelled sign-in ends it.
        shadow.receiveResult(signIn.intent, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadow.getNextStartedActivityForResult());
    }

    @Test
    public void syncUploadsThenMergesAnotherDevicesWords() throws Exception {
        DriveServer drive = DriveServer.start(0, folder.getRoot());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // the English–German ready-made categories: 15 words
            activity.onLanguagePairDialogResult(activity.getSessionData().getTypeById(1),
                    activity.getSessionData().getTypeById(3), null, new DialogResult2());
            ShadowLooper.idleMainLooper();
            AppSettings.getInstance().putString(AppSettings.PreferenceKey.DRIVE_ROOT_URL, drive.getRootUrl());
            // an earlier safety backup stopped midway: only the first numbered copy is left
            File safety = new File(BackupFiles2.getFilesDirectory(), "backup_before_sync");
            assertTrue(safety.mkdirs());
            assertTrue(new File(safety, BackupFiles2.getBeforeSyncFileName() + "(1)").createNewFile());

            ShadowActivity.IntentForResult signIn = acceptIntro(activity);
            shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
            awaitToast(activity, R.string.toast_message_sync_was_done);

            // Another device of the account adds a word and syncs: its backup and its log go up.
            DriveServiceHelper other = new DriveServiceHelper(GoogleDriveHelper.INSTANCE.createDriveService(
                    GoogleDriveHelper.INSTANCE.createCredential(activity,
                            GoogleDriveHelper.INSTANCE.getSignedInAccount(activity)), "other"));
            File file = folder.newFile();
            assertTrue(other.downloadFile("database.lxb", file));
            Backup backup = Backup.parseFrom(Files.readAllBytes(file.toPath()));
            Entry entry = backup.getEntries(0);
            entry = entry.toBuilder().addWords(entry.getWords(0).toBuilder()
                    .setId(1000).setUuid(UUID.randomUUID().toString())).build();
            Files.write(file.toPath(), backup.toBuilder().setEntries(0, entry).build().toByteArray());
            other.uploadFile("database.lxb", file);
            assertTrue(other.downloadFile("sync.info", file));
            long now = System.currentTimeMillis();
            SyncProto info = SyncProto.parseFrom(Files.readAllBytes(file.toPath())).toBuilder()
                    .addDevices(DeviceProto.newBuilder().setId("other-device").setLastSync(now))
                    .addLogs(LogProto.newBuilder().setDeviceId("other-device").setDate(now)).build();
            Files.write(file.toPath(), info.toByteArray());
            other.uploadFile("sync.info", file);

            // The account is connected now, so the sync starts at once, and merges.
            activity.handleNavigationItem(new RoboMenuItem(R.id.nav_sync));
            awaitToast(activity, R.string.toast_message_sync_was_done);
            int words = 0;
            for (Description category : activity.getSession().getWords()) {
                words += category.getLessonCount();
            }
            assertEquals(16, words);
        } finally {
            drive.stop();
        }
    }

    @Test
    public void aFailedSyncTellsTheUser() throws Exception {
        DriveServer drive = DriveServer.start(0, folder.getRoot());
        drive.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the Drive service refuses the connection
        AppSettings.getInstance().putString(AppSettings.PreferenceKey.DRIVE_ROOT_URL, drive.getRootUrl());
        ShadowActivity.IntentForResult signIn = acceptIntro(activity);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        awaitToast(activity, R.string.dialog_error_text);
    }

    /** Waits for the sync's background steps until the toast with this text shows. */
    private static void awaitToast(Activity activity, int text) throws InterruptedException {
        ShadowToast.reset();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(ShadowToast.getLatestToast());
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(text), shown.getText().toString());
    }
}
