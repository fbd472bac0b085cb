/*
 * Reports a successful sign-in save through SignInManager.forwardSaveSuccess, together with the
 * callback and Firebase user given at construction. The task result is cast to Void before it is
 * passed on.
 */
package app.auth;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;

public final class SuccessForwarder implements OnSuccessListener {

    public final SignInManager.SignInCallback callback;
    public final FirebaseUser user;

    public SuccessForwarder(SignInManager.SignInCallback callback, FirebaseUser firebaseUser) {
        super();
        this.callback = callback;
        this.user = firebaseUser;
    }

    @Override
    public final void onSuccess(Object result) {
        SignInManager.forwardSaveSuccess(this.callback, this.user, ((Void)result));
    }
}
