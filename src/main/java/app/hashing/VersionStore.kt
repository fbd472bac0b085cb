/*
 * Tracks which app versions have been installed, with each one's name, launch count and
 * first-launch time, and keeps them in AppSettings. loadVersions fills the in-memory versions map
 * from a legacy comma-separated key, which it then deletes, and from a set of
 * "code:name:runs:millis" strings; saveVersions writes the map back as that set. updateVersions
 * loads the map and adds an entry for the running version code, incrementRunCount bumps that
 * entry's count, and getTotalRuns sums all counts. The map is loaded only when empty, so later
 * calls work on what is already in memory.
 */
package app.hashing

import android.content.Context
import app.backup2.AppSettings
import app.update.version.SettingsVersion
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger

class VersionStore(
    private val context: Context,
    private val localizer: Localizer,
    private val preferences: AppSettings,
    private val log: Logger
) {

    /**
     * Record for one version code; numberOfRuns is mutable and takes part in equals and hashCode,
     * so the hash changes with every counted run and an instance should not sit in a hashed
     * collection across increments.
     */
    class Version(
        val versionCode: Int, val versionName: String,
        var numberOfRuns: Long, val firstRunMillis: Long
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Version) return false

            if (versionCode != other.versionCode) return false
            if (versionName != other.versionName) return false
            if (numberOfRuns != other.numberOfRuns) return false
            if (firstRunMillis != other.firstRunMillis) return false

            return true
        }

        override fun hashCode(): Int {
            var result = versionCode
            result = 31 * result + versionName.hashCode()
            result = 31 * result + LongHashes.hashLong(numberOfRuns)
            result = 31 * result + LongHashes.hashLong(firstRunMillis)
            return result
        }

        override fun toString(): String {
            return "Version(versionCode=$versionCode, versionName=$versionName, " +
                "numberOfRun=$numberOfRuns, firstRunInMillis=$firstRunMillis)"
        }
    }

    /**
     * Keyed by version code; a later put for the same code replaces the value but keeps the key's
     * first position, so saved entries follow the order in which codes were first loaded.
     */
    private val versions: LinkedHashMap<Int, Version> = LinkedHashMap()
    private val listSeparator: Regex = Regex(",")
    private val pairSeparator: Regex = Regex(":")

    /**
     * Logs and returns null instead of throwing, so loadVersions can skip a malformed entry with
     * ?: continue.
     */
    private fun parseVersionCode(str: String): Int? {
        return try {
            str.toInt()
        } catch (e: Exception) {
            log.error("UpdateInstalledVersions::convert, str = $str, error: " + e.message, e)
            null
        }
    }

    private fun parseLongOrNull(str: String): Long? {
        return try {
            str.toLong()
        } catch (e: Exception) {
            log.error("UpdateInstalledVersions::convert, str = $str, error: " + e.message, e)
            null
        }
    }

    private fun createCurrentVersion(): Version {
        val versionCode = CommonUtils.getVersionCode(context, SettingsVersion.CURRENT.code)!!
        val versionName = localizer.getString("app_version")
        return Version(
            versionCode = versionCode,
            versionName = versionName,
            numberOfRuns = 0L,
            firstRunMillis = CommonUtils.currentTimeMillis()
        )
    }


    @Suppress("DEPRECATION")
    private fun loadVersions() {
        // Clearing first makes each load a full reread from preferences, dropping any unsaved
        // in-memory changes.
        versions.clear()

        // Legacy format: comma-separated list of version codes
        val legacyVersions = preferences.getParam(AppSettings.PreferenceKey.INSTALLED_VERSIONS, "")
        if (!legacyVersions.isNullOrEmpty()) {
            val parts = listSeparator.split(legacyVersions)
            for (part in parts) {
                val versionCode = parseVersionCode(part.trim()) ?: continue
                // Legacy entries carry only a code, so each gets the fixed name "3.9.9", zero runs
                // and the current time as its first run.
                versions[versionCode] = Version(
                    versionCode = versionCode, versionName = "3.9.9",
                    numberOfRuns = 0L, firstRunMillis = CommonUtils.currentTimeMillis()
                )
            }
        }
        if (preferences.isParam(AppSettings.PreferenceKey.INSTALLED_VERSIONS)) {
            preferences.removeParam(AppSettings.PreferenceKey.INSTALLED_VERSIONS)
        }

        val stored = preferences.getParam(AppSettings.PreferenceKey.INSTALLED_VERSIONS_VERSIONS_SET, emptySet<String>())
        if (!stored.isNullOrEmpty()) {
            for (entry in stored) {
                // Example: "120:4.1:7:5000" yields code 120, name "4.1", 7 runs and first run
                // 5000. An entry with fewer than four fields is skipped, an unparsable count
                // becomes 0 and an unparsable time becomes now. Entries here overwrite legacy
                // entries with the same code.
                val parts = pairSeparator.split(entry)
                if (parts.isEmpty()) continue
                if (parts.size < 4) continue
                val versionCode = parseVersionCode(parts[0]) ?: continue
                versions[versionCode] = Version(
                    versionCode = versionCode,
                    versionName = parts[1],
                    numberOfRuns = parseLongOrNull(parts[2]) ?: 0L,
                    firstRunMillis = parseLongOrNull(parts[3]) ?: CommonUtils.currentTimeMillis()
                )
            }
        }
        // Converted legacy entries are written to the new format so they survive the removal.
        if (!legacyVersions.isNullOrEmpty()) {
            saveVersions()
        }
    }


    private fun setFirstRunDate(millis: Long) {
        preferences.setParam(AppSettings.PreferenceKey.FIRST_APP_RUN_DATE, millis)
    }


    // Each entry is stored as versionCode:versionName:numberOfRuns:firstRunMillis
    private fun saveVersions() {
        // Each version code appears once in the map, so converting to a set drops no entries.
        val array = versions.values.map { version ->
            "${version.versionCode}:${version.versionName}:${version.numberOfRuns}:${version.firstRunMillis}"
        }.toSet()
        preferences.setParam(AppSettings.PreferenceKey.INSTALLED_VERSIONS_VERSIONS_SET, array)
    }


    fun getFirstRunDate(): Long {
        val key = AppSettings.PreferenceKey.FIRST_APP_RUN_DATE
        if (!preferences.isParam(key)) {
            setFirstRunDate(CommonUtils.currentTimeMillis())
        }
        return preferences.getParam(key, CommonUtils.currentTimeMillis())
    }


    fun getTotalRuns(): Long {
        // If storage is also empty, the map stays empty and every call reloads it.
        if (versions.isEmpty()) {
            loadVersions()
        }
        var sum = 0L
        for (version in versions.values) {
            sum += version.numberOfRuns
        }
        return sum
    }


    fun incrementRunCount() {
        if (versions.isEmpty()) {
            updateVersions()
        }
        val currentVersion = CommonUtils.getVersionCode(context, SettingsVersion.CURRENT.code)!!
        // If the map already holds entries but none for the running code, no count is added,
        // though the map is still saved.
        versions[currentVersion]?.let { current ->
            current.numberOfRuns++
        }
        saveVersions()
    }


    fun updateVersions() {
        try {
            val currentVersion = CommonUtils.getVersionCode(context, SettingsVersion.CURRENT.code)!!
            loadVersions()
            if (!versions.containsKey(currentVersion)) {
                versions[currentVersion] = createCurrentVersion()
                saveVersions()
            }
        } catch (e: Exception) {
            log.error("UpdateInstalledVersions::update " + e.message, e)
        }
        try {
            if (!preferences.isParam(AppSettings.PreferenceKey.FIRST_APP_RUN_DATE)) {
                setFirstRunDate(CommonUtils.currentTimeMillis())
            }
        } catch (e: Exception) {}
    }
}
