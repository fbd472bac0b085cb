/*
 * Passes a successful task's result, cast to GoogleSignInAccount, together with the stored helper,
 * to the static GoogleSignInHelper.forwardAccount.
 */
package account.sync.backup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * OnSuccessListener class for GoogleSignInHelper.
 * Forwards the signed-in account to forwardAccount.
 */
public final class AccountResolver implements OnSuccessListener {
    public final GoogleSignInHelper owner;

    public AccountResolver(GoogleSignInHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onSuccess(Object result) {
        // A result of any other type throws ClassCastException here, while null passes the cast
        // unchanged.
        GoogleSignInHelper.forwardAccount(owner, (GoogleSignInAccount) result);
    }
}
