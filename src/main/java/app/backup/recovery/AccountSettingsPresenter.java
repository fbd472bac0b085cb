package app.backup.recovery;

import account.sync.backup.SyncController;
import app.backup.settings.SynchronizationRecoveryModel;
import app.backup.ui.SyncAccountController;

/**
 * Drives the Drive sync account dialog: shows the signed-in account and the space its backup takes
 * on Drive, clears that backup, and signs out. The outcome goes to the result listener when the
 * dialog closes. setModel and attachView must both run before the view starts.
 */
public class AccountSettingsPresenter implements SyncController.Callback {

    public enum SyncResult {
        باشه, ERROR, لغو
    }

    public interface AccountResultListener {
        void onResult(SyncResult result);
    }

    private final SyncController controller;
    private final AccountResultListener resultListener;
    private SyncAccountController view;
    private SynchronizationRecoveryModel model;

    public AccountSettingsPresenter(SyncController controller, AccountResultListener resultListener) {
        this.controller = controller;
        this.resultListener = resultListener;
    }

    public void attachView(SyncAccountController view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void setModel(SynchronizationRecoveryModel model) {
        this.model = model;
    }

    public void onViewStarted() {
        view.showAccount(model.getGoogleAccount());
        controller.loadUsedSpace(new FirstLongSuccessListener(this), new FirstFailureListener(this));
    }

    /**
     * Nothing runs that the pause would have to stop: Drive answers arriving later only fill the
     * dialog's views.
     */
    public void onViewPaused() {
    }

    public void onAcceptClicked() {
        view.openDialog();
        resultListener.onResult(SyncResult.باشه);
    }

    public void onCloseClicked() {
        view.openDialog();
        resultListener.onResult(SyncResult.لغو);
    }

    public void onDisconnectClicked() {
        view.showDisconnectConfirm();
    }

    public void onDisconnectConfirmed() {
        controller.disconnect(this);
    }

    /**
     * The sign-out's outcome: on success the dialog closes, since no account is left to show.
     */
    @Override
    public void onComplete(Boolean ok) {
        if (ok) {
            view.showDisconnectToast();
            view.openDialog();
            resultListener.onResult(SyncResult.باشه);
        } else {
            resultListener.onResult(SyncResult.ERROR);
        }
    }

    public void onClearDataClicked() {
        view.showClearDataConfirm();
    }

    public void onClearDataConfirmed() {
        controller.removeBackupFile(new BooleanSuccessListener(this), new ThirdFailureListener(this));
    }

    static void onBooleanSuccess(AccountSettingsPresenter presenter, Boolean cleared) {
        if (Boolean.TRUE.equals(cleared)) {
            presenter.view.showClearDataToast();
        } else {
            presenter.view.showClearDataErrorToast();
        }
        presenter.controller.loadUsedSpace(new SecondLongSuccessListener(presenter), new SecondFailureListener(presenter));
    }

    static void onFirstLongSuccess(AccountSettingsPresenter presenter, Long usedSpace) {
        presenter.view.showUsedSpace(usedSpace);
    }

    static void onFirstFailure(AccountSettingsPresenter presenter, Exception error) {
        presenter.view.showUsedSpaceError();
    }

    static void onSecondLongSuccess(AccountSettingsPresenter presenter, Long usedSpace) {
        presenter.view.showUsedSpace(usedSpace);
    }

    static void onSecondFailure(AccountSettingsPresenter presenter, Exception error) {
        presenter.view.showUsedSpaceError();
    }

    static void onThirdFailure(AccountSettingsPresenter presenter, Exception error) {
        presenter.view.showClearDataErrorToast();
    }
}
