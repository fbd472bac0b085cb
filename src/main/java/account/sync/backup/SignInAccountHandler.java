package account.sync.backup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Typed sync-controller callback.
 * Lambda class with captured owner SyncController reference.
 */
public final class SignInAccountHandler implements GoogleSignInHelper.SignInListener {

    public final SyncController owner;

    public SignInAccountHandler(SyncController sync) {
        this.owner = sync;
    }

    /**
     * Hands the signed-in account to onSignIn; AccountHandler and AccountListener route the same
     * event to other methods.
     */
    @Override
    public final void onSignedIn(GoogleSignInAccount account) {
        owner.onSignIn(account);
    }
}
