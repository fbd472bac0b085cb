package account.sync.backup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Typed sync-controller callback.
 * Lambda class with captured owner SyncController reference.
 */
public final class AccountListener implements GoogleSignInHelper.SignInListener {

    public final SyncController owner;

    public AccountListener(SyncController sync) {
        this.owner = sync;
    }

    /**
     * Third sign-in listener on SyncController; this one routes the account to onAccountSelected.
     */
    @Override
    public final void onSignedIn(GoogleSignInAccount account) {
        owner.onAccountSelected(account);
    }
}
