package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Utility for opening the privacy policy in the default browser.
 *
 * <p>Picks a language-specific privacy policy URL based on the current
 * TextFormatHelper locale. Only Russian has a dedicated page.</p>
 *
 * <p>Silently no-ops if no VIEW intent handler is installed on the device.</p>
 */
object PrivacyPolicyOpener {

    /**
     * Opens the privacy policy URL in an external browser.
     *
     * @param context any context
     */
    fun openPrivacyPolicy(context: Context) {
        // This is the ISO 639-2 three-letter code, so Russian matches as "rus", not "ru".
        val lang: String = TextFormatHelper.getLocale().getISO3Language()
        val url: String = if (lang == "rus") {
            "https://vocab-app.example/ru/privacy_policy"
        } else {
            "https://vocab-app.example/privacy_policy"
        }
        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // With no activity to handle VIEW, startActivity would throw ActivityNotFoundException.
        // This check turns that case into a silent no-op.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent)
        }
    }
}
