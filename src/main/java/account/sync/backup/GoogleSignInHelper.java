package account.sync.backup;

import android.app.Activity;
import android.content.Intent;

import app.dialogs.GoogleDriveHelper;
import app.util.Logger2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.syladex.flashcards.main.ActivityHost;

/**
 * Gets the Google account that Drive sync works with: the one already signed in, or else the one
 * the user picks on the sign-in screen, which the host starts for REQUEST_CODE_SIGN_IN and whose
 * result it passes to onActivityResult.
 */
public class GoogleSignInHelper {

    public static final int REQUEST_CODE_SIGN_IN = 400;

    public interface SignInListener {
        void onSignedIn(GoogleSignInAccount account);
    }

    private final ActivityHost router;

    /**
     * Waits for the sign-in screen; only the latest request is answered.
     */
    private SignInListener pendingListener;

    public GoogleSignInHelper(ActivityHost router) {
        this.router = router;
    }

    /**
     * With an account already signed in the listener is called at once; otherwise the sign-in
     * screen opens and the listener is called when an account comes back from it.
     */
    public void signIn(SignInListener listener) {
        GoogleSignInAccount account = GoogleDriveHelper.INSTANCE.getSignedInAccount(router.getActivity());
        if (account != null) {
            listener.onSignedIn(account);
            return;
        }
        pendingListener = listener;
        Intent intent = GoogleDriveHelper.INSTANCE
                .getSignInClient(router.getActivity(), GoogleDriveHelper.INSTANCE.createSignInOptions())
                .getSignInIntent();
        router.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
    }

    public Task<Void> signOut() {
        pendingListener = null;
        return GoogleDriveHelper.INSTANCE
                .getSignInClient(router.getActivity(), GoogleDriveHelper.INSTANCE.createSignInOptions())
                .signOut();
    }

    /**
     * True for the sign-in screen's result, which this handles; a cancelled sign-in drops the
     * waiting listener.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(new AccountResolver(this))
                    .addOnFailureListener(ErrorLogger.INSTANCE);
        } else {
            pendingListener = null;
        }
        return true;
    }

    static void forwardAccount(GoogleSignInHelper helper, GoogleSignInAccount account) {
        SignInListener listener = helper.pendingListener;
        helper.pendingListener = null;
        if (listener != null) {
            listener.onSignedIn(account);
        }
    }

    static void reportSignInError(Exception error) {
        Logger2.error("google sign in", error);
    }
}
