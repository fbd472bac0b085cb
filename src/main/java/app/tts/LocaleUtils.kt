package app.tts

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.speech.tts.TextToSpeech
import java.util.Locale
import java.util.MissingResourceException

/**
 * The TTS engines installed on the device, found through the package manager, and the locale
 * comparison used to match engine voices with a language.
 */
object LocaleUtils {

    /**
     * Every installed engine (a service for TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), system
     * engines first, then by priority, as Android orders them.
     */
    fun getTtsPackages(pm: PackageManager): List<TtsPackage> {
        return engineServices(pm).map { TtsPackage(it.serviceInfo.packageName, it.loadLabel(pm)) }
    }

    /**
     * The engines the app can use: those that also answer ACTION_CHECK_TTS_DATA, which
     * TtsManager.checkTtsPackage starts.
     */
    fun getAvailableTtsPackages(pm: PackageManager): List<TtsPackage> {
        return getTtsPackages(pm).filter { hasCheckActivity(pm, it.ttsPackage.toString()) }
    }

    /**
     * The first system engine in Android's order, or null when no system engine is installed.
     */
    fun getDefaultTtsPackage(pm: PackageManager): TtsPackage? {
        val service = engineServices(pm).firstOrNull { isSystemApp(it) } ?: return null
        return TtsPackage(service.serviceInfo.packageName, service.loadLabel(pm))
    }

    /**
     * The engine's application label, or the package name itself when it is not installed.
     */
    fun getTtsName(pm: PackageManager, ttsPackage: String): String {
        return try {
            pm.getApplicationLabel(pm.getApplicationInfo(ttsPackage, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ttsPackage
        }
    }

    /**
     * The engine chosen in the settings when it is installed, otherwise the default engine; null
     * when there is neither.
     */
    fun findTtsEnginePackage(pm: PackageManager, settings: TtsSettings): String? {
        val chosen = settings.enginePackage
        if (!chosen.isNullOrEmpty() && getTtsPackages(pm).any { it.ttsPackage.toString() == chosen }) {
            return chosen
        }
        return getDefaultTtsPackage(pm)?.ttsPackage?.toString()
    }

    /**
     * True when both locales name the same language (en_US matches en_GB); the country is not
     * compared. ISO 639-2 codes are used, so old and new codes (iw/he, in/id) match.
     */
    fun localesMatch(first: Locale?, second: Locale?): Boolean {
        if (first == null || second == null) {
            return false
        }
        return try {
            first.isO3Language == second.isO3Language
        } catch (e: MissingResourceException) {
            first.language == second.language
        }
    }

    private fun engineServices(pm: PackageManager): List<ResolveInfo> {
        val services = pm.queryIntentServices(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), PackageManager.MATCH_DEFAULT_ONLY)
        return services.filter { it.serviceInfo != null }
            .sortedWith(compareBy<ResolveInfo>({ if (isSystemApp(it)) 0 else 1 }, { -it.priority }))
    }

    private fun isSystemApp(info: ResolveInfo): Boolean {
        val appInfo = info.serviceInfo.applicationInfo
        return appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    private fun hasCheckActivity(pm: PackageManager, ttsPackage: String): Boolean {
        val intent = Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA).setPackage(ttsPackage)
        return pm.queryIntentActivities(intent, 0).isNotEmpty()
    }
}
