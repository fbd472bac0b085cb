/*
 * Passes any task exception to the static GoogleSignInHelper.reportSignInError, and its private
 * constructor makes INSTANCE the only object.
 */
package account.sync.backup;

/** OnFailureListener: reports sign-in failure. Stateless -> singleton. */
public final class ErrorLogger implements com.google.android.gms.tasks.OnFailureListener {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() { }

    @Override
    public final void onFailure(Exception error) {
        GoogleSignInHelper.reportSignInError(error);
    }
}
