/*
 * Reports a failed sign-in save by handing the exception and the callback given at construction to
 * SignInManager.forwardSaveError.
 */
package app.auth;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureForwarder implements OnFailureListener {

    public final SignInManager.SignInCallback callback;

    public FailureForwarder(SignInManager.SignInCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exception) {
        SignInManager.forwardSaveError(this.callback, exception);
    }
}
