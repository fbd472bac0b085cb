/*
 * Wraps Google Sign-In and the Drive client library. createSignInOptions and getSignInClient start
 * a sign-in that asks for the Drive file and app-data scopes, and getSignedInAccount and
 * hasDriveAccess check the outcome. createCredential and createDriveService then turn a signed-in
 * account into a Drive service. Nothing is stored between calls; each method reads the current
 * sign-in state or builds a new object.
 */
package app.dialogs

import android.content.Context
import app.backup2.AppSettings
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.common.collect.ImmutableList

object GoogleDriveHelper {
    /** The Drive scopes that createSignInOptions asks for and hasDriveAccess checks. */
    private val driveScopes = arrayOf(
        Scope("https://www.googleapis.com/auth/drive.file"),
        Scope("https://www.googleapis.com/auth/drive.appdata")
    )

    fun createCredential(context: Context, googleSignInAccount: GoogleSignInAccount): GoogleAccountCredential {
        // Lists the same two scopes as driveScopes, in the other order, as plain strings because
        // usingOAuth2 takes scope strings.
        val credential = GoogleAccountCredential.usingOAuth2(
            context, ImmutableList.of(
                "https://www.googleapis.com/auth/drive.appdata",
                "https://www.googleapis.com/auth/drive.file"
            )
        )
        // Binds the credential to the signed-in account's Android account, so tokens are requested
        // for that user.
        credential.setSelectedAccount(googleSignInAccount.account)
        return credential
    }

    fun createDriveService(credential: GoogleAccountCredential, appName: String): Drive {
        // The DRIVE_ROOT_URL setting can override the endpoint; when it is unset, the library's
        // default Drive root URL is used.
        val rootUrl = AppSettings.getInstance().getString(AppSettings.PreferenceKey.DRIVE_ROOT_URL, Drive.DEFAULT_ROOT_URL)
        return Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory(), credential).setApplicationName(appName).setRootUrl(rootUrl).build()
    }

    fun getSignedInAccount(context: Context): GoogleSignInAccount? {
        // Null when no account has signed in on this device.
        return GoogleSignIn.getLastSignedInAccount(context)
    }

    /**
     * True when the signed-in account granted both Drive scopes that createSignInOptions asks for.
     */
    fun hasDriveAccess(context: Context): Boolean {
        return GoogleSignIn.hasPermissions(getSignedInAccount(context), *driveScopes)
    }

    fun getSignInClient(context: Context, signInOptions: GoogleSignInOptions): GoogleSignInClient {
        return GoogleSignIn.getClient(context, signInOptions)
    }

    fun createSignInOptions(): GoogleSignInOptions {
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            .requestScopes(driveScopes[0], driveScopes[1])
            .build()
    }
}
