package account.sync.backup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Typed sync-controller callback.
 * Lambda class with captured owner SyncController reference.
 */
public final class AccountHandler implements GoogleSignInHelper.SignInListener {

    public final SyncController owner;

    public AccountHandler(SyncController sync) {
        this.owner = sync;
    }

    /**
     * Same sign-in event as SignInAccountHandler, but the account is routed to onAccountChanged.
     */
    @Override
    public final void onSignedIn(GoogleSignInAccount account) {
        owner.onAccountChanged(account);
    }
}
