package account.sync.backup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.backup.BackupManager;
import app.dialogs.GoogleDriveHelper;
import app.flash.interlan.R;
import app.importer.xls.LxfImporter;
import app.util.CommonUtils;
import app.util.Logger2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.flashcards.main.LanguageHost;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sync.model.SyncManager;
import sync.status.SyncStage;
import sync.status.SyncStrategy;
import sync.status.SyncUpdateInfo;

/**
 * One Google Drive synchronization of the database, a chain of steps each started by the one
 * before: sign in, check the network, back up the database (the copy that recovery restores),
 * read the sync information from Drive, choose a strategy, merge the Drive backup into the
 * database when needed, upload the database and then the sync information, and remember the
 * date of this synchronization. Any failed step ends the run through the error callback.
 */
public class SyncController {

    /**
     * The two files the app keeps in its Drive space.
     */
    public enum BackupFile {
        LXB("database", ".lxb"),
        INFO("sync", ".info");

        private final String baseName;
        private final String suffix;

        BackupFile(String baseName, String suffix) {
            this.baseName = baseName;
            this.suffix = suffix;
        }

        public String getFileName() {
            return baseName + suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    public interface Callback {
        void onComplete(Boolean ok);
    }

    private final LanguageHost router;
    private final GoogleSignInHelper signInHelper;
    private final BackupManager backupFolder;
    private final SyncManager syncInformation;
    private final DriveSynchronizer synchronizer;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private GoogleSignInAccount account;
    private DriveServiceHelper drive;
    private SyncStage status;

    private OnSuccessListener<Boolean> onStopped;
    private Runnable onFinished;
    private OnFailureListener onError;

    public SyncController(LanguageHost router, GoogleSignInHelper signInHelper) {
        this.router = router;
        this.signInHelper = signInHelper;
        this.backupFolder = new BackupManager(router.getLanguageOptions());
        this.syncInformation = new SyncManager(router);
        this.synchronizer = new DriveSynchronizer(new BackupFiles(router.getLanguageOptions(), syncInformation), syncInformation);
    }

    /**
     * The safety backups made before each synchronization.
     */
    public BackupManager getBackupFolder() {
        return backupFolder;
    }

    /**
     * The stage the running synchronization reached last; null before the first one.
     */
    public SyncStage getStatus() {
        return status;
    }

    /**
     * Starts a synchronization. onStopped gets true when there is no network, onFinished runs
     * after a synchronization that went through, and onError gets the failure of any step.
     */
    public void execute(OnSuccessListener<Boolean> onStopped, Runnable onFinished, OnFailureListener onError) {
        this.onStopped = onStopped;
        this.onFinished = onFinished;
        this.onError = onError;
        signInHelper.signIn(new SignInAccountHandler(this));
    }

    public void onSignIn(GoogleSignInAccount account) {
        onAccountSelected(account);
        Tasks.call(executor, this::isOnline)
                .addOnSuccessListener(new ConnectHandler(this))
                .addOnFailureListener(new FailureForwarder(this));
    }

    /**
     * Drive calls from now on go to this account's app data.
     */
    public void onAccountSelected(GoogleSignInAccount account) {
        Context context = router.getActivity().getApplicationContext();
        this.account = account;
        this.drive = new DriveServiceHelper(GoogleDriveHelper.INSTANCE.createDriveService(
                GoogleDriveHelper.INSTANCE.createCredential(context, account),
                context.getString(R.string.app_name)));
    }

    /**
     * Selects the account unless Drive calls already go to it.
     */
    public void onAccountChanged(GoogleSignInAccount account) {
        if (this.account == null || !CommonUtils.instance.isEqual(this.account.getEmail(), account.getEmail(), true)) {
            onAccountSelected(account);
        }
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) router.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void onConnect(Boolean online) {
        if (!online) {
            onStopped.onSuccess(true);
            return;
        }
        Tasks.call(executor, new ProviderAdapter(backupFolder)::isReady)
                .addOnSuccessListener(new CheckResultHandler(this))
                .addOnFailureListener(new FailureForwarder(this));
    }

    /**
     * Nothing is changed without the safety backup.
     */
    public void onCheckResult(Boolean backedUp) {
        if (!backedUp) {
            reportFailure(new IOException("synchronization: no backup before synchronization"));
            return;
        }
        runStage(SyncStage.DOWNLOAD_FROM_GOOGLE_DRIVE);
        synchronizer.restoreInfoFile(drive, new StatusHandler(this), new FailureForwarder(this));
    }

    /**
     * infoLoaded is false when Drive holds no sync information (or none that reads).
     */
    public void onStatus(Boolean infoLoaded) {
        Tasks.call(executor, () -> chooseStrategy(infoLoaded))
                .addOnSuccessListener(new PayloadHandler(this))
                .addOnFailureListener(new FailureForwarder(this));
    }

    /**
     * Without sync information nothing on Drive is known to come from a synchronization, so the
     * database replaces it. When the last synchronization was this device's own, Drive holds what
     * this device uploaded, and the database, which is newer, goes up as it is. Otherwise the Drive
     * backup is merged in first.
     */
    private SyncStrategy chooseStrategy(boolean infoLoaded) {
        if (!infoLoaded) {
            return SyncStrategy.DELETE_AND_UPLOAD;
        }
        if (syncInformation.isLatestLogOfDevice()) {
            return SyncStrategy.LOAD_FROM_DISK;
        }
        return SyncStrategy.MERGE;
    }

    public void onStrategy(SyncStrategy strategy) {
        switch (strategy) {
            case MERGE:
                DayStatistics localInformation = router.getLanguageOptions().getStatistics();
                synchronizer.restoreDatabase(drive, new StatisticsHandler(this, localInformation),
                        new FailureForwarder(this), new EventHandler(this));
                break;
            case DELETE_AND_UPLOAD:
                drive.deleteFileAsync(BackupFile.LXB.getFileName())
                        .addOnSuccessListener(new SwitchHandler(this))
                        .addOnFailureListener(new FailureForwarder(this));
                break;
            case LOAD_FROM_DISK:
                onSnapshot(strategy);
                break;
        }
    }

    /**
     * Called once the old Drive backup is gone.
     */
    public void onSwitch(Boolean deleted) {
        onSnapshot(SyncStrategy.DELETE_AND_UPLOAD);
    }

    /**
     * Merges the downloaded backup into the database; items are judged against the date of this
     * device's last synchronization, kept in its local information. A null importer means Drive
     * holds no backup, so there is nothing to merge.
     */
    public void applyStatistics(DayStatistics localInformation, LxfImporter importer) {
        if (importer == null) {
            onSnapshot(SyncStrategy.MERGE);
            return;
        }
        Date lastSync = localInformation.getDate() != null ? localInformation.getDate() : CommonUtils.instance.getEpochDate();
        DatabaseSyncer syncer = new DatabaseSyncer(router, router.getLanguageOptions().getTimer());
        Tasks.call(executor, () -> syncer.syncWithCloud(importer, lastSync))
                .addOnSuccessListener(new ResultSetHandler(this))
                .addOnFailureListener(new FailureForwarder(this));
    }

    public void onResultSet(Boolean merged) {
        if (!merged) {
            reportFailure(new IOException("synchronization: merge failed"));
            return;
        }
        onSnapshot(SyncStrategy.MERGE);
    }

    /**
     * Uploads the database as it is now.
     */
    public void onSnapshot(SyncStrategy strategy) {
        runStage(SyncStage.UPLOAD_TO_GOOGLE_DRIVE);
        synchronizer.uploadDatabase(drive, new SaveHandler(this), new FailureForwarder(this));
    }

    public void onSave(Boolean uploaded) {
        runStage(SyncStage.UPDATE_INFORMATION);
        synchronizer.uploadInfoFile(drive, new StateHandler(this), new FailureForwarder(this));
    }

    /**
     * The synchronization went through: its date becomes the one the next merge judges by.
     */
    public void onState(Boolean saved) {
        router.getLanguageOptions().getStatistics().setDate(CommonUtils.instance.getCurrentDate());
        router.getActivity().runOnUiThread(onFinished);
    }

    public void onUpdateInfo(SyncUpdateInfo info) {
        router.getActivity().runOnUiThread(new DeferredRunner(this, info.getSyncStatus()));
    }

    public void runStage(SyncStage stage) {
        status = stage;
        Logger2.log("synchronization: " + stage);
    }

    public void reportFailure(Exception error) {
        Logger2.error("synchronization", error);
        onError.onFailure(error);
    }

    /**
     * Bytes the app's files take in the signed-in account's Drive.
     */
    public void loadUsedSpace(OnSuccessListener<Long> onSuccess, OnFailureListener onFailure) {
        signInHelper.signIn(new AccountHandler(this));
        if (drive == null) {
            onFailure.onFailure(new IllegalStateException("No Google account signed in"));
            return;
        }
        Tasks.call(executor, drive::getUsedSpace)
                .addOnSuccessListener(onSuccess)
                .addOnFailureListener(onFailure);
    }

    /**
     * Deletes the database backup from Drive.
     */
    public void removeBackupFile(OnSuccessListener<Boolean> onSuccess, OnFailureListener onFailure) {
        synchronizer.removeBackupFile(drive, onSuccess, onFailure);
    }

    /**
     * Signs out; the callback's onComplete gets whether that worked.
     */
    public void disconnect(Callback callback) {
        signInHelper.signOut()
                .continueWith(task -> task.isSuccessful())
                .addOnSuccessListener(new FlagUpdater(this))
                .addOnSuccessListener(new CompletionForwarder(callback));
    }

    public void onFlagUpdated(Boolean signedOut) {
        if (signedOut) {
            account = null;
            drive = null;
        }
    }
}
