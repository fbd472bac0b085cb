/*
 * Completes a FirebaseUI sign-in. onActivityResult reads the activity result and, on success,
 * takes the current FirebaseAuth user and merges its profile into the Firestore document
 * users/{uid}. It reports the outcome through the SignInCallback given at construction, and
 * onSuccess arrives only after that asynchronous write succeeds. The companion functions act as
 * the write's success and failure listeners.
 */
package app.auth

import android.app.Activity.RESULT_OK
import android.content.Intent
import app.auth.model.User
import app.util.CommonUtils
import app.util.Logger2
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

class SignInManager(callback: SignInCallback? = null) {
    private var callback: SignInCallback? = callback

    interface SignInCallback {
        fun onSuccess(user: FirebaseUser)
        fun onCancel()
        fun onError(error: String)
    }

    /**
     * The write uses SetOptions.merge, so the fields the POJO carries replace those in users/{uid}
     * while other fields already in that document stay. The Task listeners then hand the result to
     * the companion forwarders.
     */
    private fun saveUser(user: FirebaseUser, callback: SignInCallback) {
        val toSave = User.fromFirebaseUser(user)
        val db = FirebaseFirestore.getInstance()
        val usersCollection = db.collection("users")

        usersCollection
            .document(user.uid)
            .set(toSave.toPojo(), SetOptions.merge())
            .addOnSuccessListener { onSaveSuccess(callback, user, it) }
            .addOnFailureListener { onSaveError(callback, it) }
    }

    /**
     * Handle result of the sign-in flow; on success the signed-in user is stored.
     *
     * @param requestCode - request code, value used for identify "this" operation
     * @param resultCode - result code, RESULT_OK if no error
     * @param data - contain error
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Request codes other than 12000 are ignored, and the callback is not called for them.
        when (requestCode) {

            // sign-in request code
            12000 -> {
                val response = IdpResponse
                    .fromResultIntent(data)
                when (resultCode) {
                    RESULT_OK -> {
                        // On RESULT_OK the user is read from FirebaseAuth, not from the response.
                        // The save runs only when both that user and a callback exist; otherwise
                        // onCancel is sent, which does nothing when callback is null.
                        val user = FirebaseAuth.getInstance().currentUser
                        if (user != null && callback != null) {
                            saveUser(user, callback!!)
                        } else {
                            callback?.onCancel()
                        }
                    }
                    else -> {
                        // A failed result with no IdpResponse counts as a cancel. One with a
                        // response reports its error message, or CommonUtils.getEmptyString() when
                        // the error or its message is null.
                        when {
                            response == null -> {
                                // Sign in failed
                                callback?.onCancel()
                            }

                            else -> {
                                callback?.onError(response.error?.message ?: CommonUtils.getEmptyString())
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * JvmName gives Java callers the names forwardSaveError and forwardSaveSuccess. The error
         * path logs the exception and then passes its localized message, falling back to a fixed
         * text when that is null.
         */
        @JvmStatic
        @JvmName("forwardSaveError")
        fun onSaveError(
            callback: SignInCallback,
            e: java.lang.Exception
        ) {
            Logger2.error(
                "---> Error writing document",
                e
            )
            callback.onError(
                e.localizedMessage
                    ?: "Error writing document"
            )
        }

        @JvmStatic
        @JvmName("forwardSaveSuccess")
        fun onSaveSuccess(
            callback: SignInCallback,
            user: FirebaseUser,
            v: Void?
        ) {
            // The Void result of the write carries nothing and is ignored; onSuccess receives the
            // same user that was handed to saveUser.
            Logger2.debug(
                "---> DocumentSnapshot successfully written!"
            )
            callback.onSuccess(user)
        }
    }
}
