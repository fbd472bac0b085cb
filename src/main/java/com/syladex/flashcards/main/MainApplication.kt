package com.syladex.flashcards.main

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.flash.interlan.R
import com.android.billingclient.api.BillingResult
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.syladex.billing.common.BillingListener
import com.syladex.billing.common.PurchaseInfo
import com.syladex.billing.common.SkuInfo
import com.syladex.common.IconCreator
import app.util.Logger
import com.syladex.common.Utils
import com.syladex.fc.billing.BillingManager
import com.syladex.fc.billing.BillingNotifyListener
import com.syladex.fc.catalog.BillingCatalog
import com.syladex.fc.cloud.backup.BackupManager
import com.syladex.fc.common.ResultStatus
import com.syladex.fc.listeners.BillingEvents
import com.syladex.fc.options.AutoBackupInterval
import com.syladex.fc.properties.AppCounters
import com.syladex.fc.properties.PurchaseStore
import com.syladex.fc.settings.AppPreferences
import com.syladex.fc.settings.BackupFileNames
import com.syladex.fc.settings.PreferenceParams
import com.syladex.fc.settings.SettingsHelper
import com.syladex.fc.settings.VoiceSettings
import com.syladex.fc.settings.backup.AutoBackupManager
import app.ui.dialog.ResultListener
import com.syladex.fc.settings.results.OperationResult
import com.syladex.fc.statistics.tracking.types.SnapshotType
import com.syladex.fc.tools.AppLocaleManager
import com.syladex.fc.tools.AutomaticUpdateManager
import com.syladex.tts.TtsEngines
import com.syladex.tts.TtsHost
import app.tts.TtsManager
import core.runtime.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.android.startup.StartupInitializer

class MainApplication :
    BaseApplication(),
    Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver,
    TtsHost,
    MainApplicationProvider {

    companion object {
        @JvmStatic
        fun getContext(): Context {
            return ContextHolder.getInstance().context
        }

        @Volatile
        var isForeground: Boolean = false
            private set

        @Volatile
        var instance: MainApplication? = null
            private set

        /**
         * Registered with IconCreator in onCreate. Only the last entry passes an explicit size,
         * Utils.dpToPx(21).
         */
        private val tintedIcons = mapOf<String, IconCreator.IconInfo>(
            "ic_image_swipe" to IconCreator.IconInfo(R.drawable.ic_image_swipe_tinted),
            "ic_image_find_pair" to IconCreator.IconInfo(R.drawable.ic_image_find_pair_tinted),
            "ic_image_select_translation" to IconCreator.IconInfo(R.drawable.ic_image_select_translation_tinted),
            "ic_image_recall" to IconCreator.IconInfo(R.drawable.ic_image_recall_tinted),
            "ic_image_type" to IconCreator.IconInfo(R.drawable.ic_image_type_tinted),
            "ic_image_add_subcategory" to IconCreator.IconInfo(R.drawable.ic_image_add_sub_category, null, Utils.dpToPx(21))
        )
    }

    var analytics: FirebaseAnalytics? = null
        private set

    // Statistics snapshot taken on resume and committed on pause
    private var pendingSnapshot: String? = null

    override val focusedActivity: Activity? get() {
        // Returns the first started activity that holds window focus, or null when none is started
        // or none has focus.
        return if (startedActivities.isNotEmpty()) {
            startedActivities.firstOrNull { it.hasWindowFocus() }
        } else {
            null
        }
    }

    /**
     * Each lazy property is built on first access and the same instance is reused after that.
     */
    val billingCatalog: BillingCatalog by lazy { BillingCatalog() }
    val purchaseStore by lazy {
        PurchaseStore(remoteConfig)
    }
    val runCounter by lazy {
        AppCounters()
    }

    val settingsHelper: SettingsHelper by lazy {
        SettingsHelper().apply {
            loadTemplateDatabase(this@MainApplication)
        }
    }

    val packageInfoHelper: TtsManager by lazy {
        TtsManager.create(packageManager, this)
    }

    private var skipMainActivityDestroy: Boolean = false

    fun markSkipMainActivityDestroy() {
        skipMainActivityDestroy = true
    }

    /**
     * Returns the started MainActivity only if that class also appears among the activities
     * declared in the package info; otherwise returns null.
     */
    override val parentActivity: Activity? get() {
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        val activities = packageInfo.activities
        if (startedActivitiesByName.containsKey(MainActivity::class.java.name)) {
            return startedActivitiesByName.takeIf { value ->
                var classFound = false
                for (activity in activities) {
                    if (activity.name == MainActivity::class.java.name) {
                        classFound = true
                        break
                    }
                }
                classFound
            }
                ?.let { it[MainActivity::class.java.name] }
        }
        return null
    }

    override val speechRate: Float
        get() {
            // The rate is stored as text with "1.0" as the default. toFloat throws
            // NumberFormatException if the stored text is not a number.
            return PreferenceParams
                .getInstance()
                .getParam(PreferenceParams.Types.TTS_SPEECH_RATE, "1.0")
                .toFloat()
        }

    override val currentActivity: Activity? get() {
        return startedActivities.lastOrNull()
    }

    override val mainApplication: MainApplication get() {
        return this
    }

    override fun g(owner: LifecycleOwner) {
        Logger.log("FlashcardsLifecycleListener::onDestroy")
        // After this, the companion's instance reads as null until onCreate sets it again.
        instance = null
    }

    override fun setEnginePackage(ttsPackage: String) {
        PreferenceParams.getInstance().setTtsPackage(ttsPackage)
    }

    override fun i(owner: LifecycleOwner) {
        Logger.log("Returning to foreground\u2026")
        PreferenceParams.getInstance().setLongParam(PreferenceParams.Types.LAST_APP_VISIT_TIME, Utils.now())

        backupManager.update()
        backupManager.synchronize()
        billingManager.onForeground()
        remoteConfig
            .c()
            .c {
                onRemoteConfigFetched(this, it)
            }

        // Adds one each time this callback runs, so the count follows these calls rather than
        // process starts.
        runCounter.setValue(
            AppCounters.Key.NUMBER_OF_RUNS,
            runCounter.getValue(
                AppCounters.Key.NUMBER_OF_RUNS,
                true
            ) + 1L
        )
    }

    override fun j(owner: LifecycleOwner) {
        Logger.log("FlashcardsLifecycleListener::onCreate")
    }

    /**
     * With no stored package, the first installed engine is chosen and saved, so later calls
     * return the same choice. Returns null when nothing is stored and no engine is found.
     */
    override val enginePackage: String? get() {
        if (!PreferenceParams.getInstance().hasParam(PreferenceParams.Types.TTS_PACKAGE)) {
            return TtsEngines.getEngines(packageManager).takeIf { Utils.hasItems(it) }
                ?.let { listOf ->
                    val tts = listOf[0]
                    tts.getPackage().toString().also {
                        PreferenceParams.getInstance().setTtsPackage(it)
                    }
                }
        } else {
            return PreferenceParams.getInstance().getTtsPackage()
        }
    }

    override fun getVoiceName(languageId: Int): String? {
        return VoiceSettings.getVoiceKey(languageId, PreferenceParams.getInstance())
    }

    override fun setVoiceName(languageId: Int, voiceKey: String?) {
        VoiceSettings.setVoiceKey(languageId, voiceKey!!, PreferenceParams.getInstance())
    }

    override fun n(owner: LifecycleOwner) {
        Logger.log("Moving to background\u2026")

        val selectedInterval = PreferenceParams
            .getInstance()
            .getIntParam(PreferenceParams.Types.AUTO_BACKUP_INTERVAL, AutoBackupInterval.DEFAULT.id)

        // A backup on leaving is made only when the chosen interval is ON_EXIT. If nothing is
        // stored, AutoBackupInterval.DEFAULT applies.
        if (selectedInterval == AutoBackupInterval.ON_EXIT.id) {
            autoBackup.makeBackup(BackupFileNames.getDefaultAutoBackupFileName())
        }
        packageInfoHelper.release()
        billingManager.onBackground()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Reading the property forces the lazy TtsManager to be created when the first activity is
        // created.
        packageInfoHelper
        lifecycleTracker.onStateChanged(activity, ActivityLifecycleTracker.State.CREATED)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Consumes the skip flag once: the next MainActivity destroy keeps its entry in
        // startedActivitiesByName and reports no DESTROYED state, and the reset means only that
        // one destroy is skipped.
        if (MainActivity::class.java.name == activity.componentName.className) {
            if (skipMainActivityDestroy) {
                skipMainActivityDestroy = false
                return
            }
        }

        startedActivitiesByName.remove(activity.componentName.className)
        lifecycleTracker.onStateChanged(activity, ActivityLifecycleTracker.State.DESTROYED)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityPaused(activity: Activity) {
        isForeground = false
        pendingSnapshot?.let { snapshot ->
            preferences
                .getCurrent()?.getStatistics()?.commit(snapshot)
        }
        // Cleared after committing, so a later pause without a new resume snapshot cannot commit
        // the same snapshot twice.
        pendingSnapshot = null
        lifecycleTracker.onStateChanged(activity, ActivityLifecycleTracker.State.PAUSED)
    }

    override fun onActivityResumed(activity: Activity) {
        isForeground = true
        // Null when there are no current preferences or statistics, and then the matching pause
        // commits nothing.
        pendingSnapshot = preferences
            .getCurrent()
            ?.getStatistics()?.snapshot(SnapshotType.TOTAL, null)
        // A pending billing notice goes to the resumed activity only if it implements
        // BillingNotifyListener. The flag is cleared either way, so resuming any other activity
        // drops the notice.
        if (billingPending && (activity is BillingNotifyListener)) {
            activity.onBillingNotify(billingManager)
        }
        billingPending = false
        // startedActivities is filled on resume and emptied on stop. mutableSetOf keeps insertion
        // order, and re-adding an activity that is already present does not move it.
        startedActivities.add(activity)
        lifecycleTracker.onStateChanged(activity, ActivityLifecycleTracker.State.RESUMED)
    }

    private val startedActivities = mutableSetOf<Activity>()
    /**
     * Keyed by class name, so a second instance of the same activity class replaces the first.
     */
    private val startedActivitiesByName = mutableMapOf<String, Activity>()

    override fun onActivityStarted(activity: Activity) {
        startedActivitiesByName[activity.componentName.className] = activity
        lifecycleTracker.onStateChanged(activity, ActivityLifecycleTracker.State.STARTED)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity)
        lifecycleTracker.onStateChanged(activity, ActivityLifecycleTracker.State.STOPPED)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // These must be set before any POI code builds its XML stream factories, so that it
        // resolves them to the Aalto implementations.
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLInputFactory",
            "com.fasterxml.aalto.stax.InputFactoryImpl"
        )
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLOutputFactory",
            "com.fasterxml.aalto.stax.OutputFactoryImpl"
        )
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLEventFactory",
            "com.fasterxml.aalto.stax.EventFactoryImpl"
        )

        net.time4j.d1.a.b(this, true)

        // Registered early so that activities created from here on are tracked.
        registerActivityLifecycleCallbacks(this)
        StartupInitializer.init(applicationContext)

        registerLifecycleObserver()

        // getContext() depends on this call having run.
        ContextHolder.getInstance().initialize(this)

        // Initialize IconCreator
        IconCreator.getInstance().registerIcons(applicationContext, tintedIcons)

        analytics = FirebaseAnalytics.getInstance(this)

        // Initialize PreferenceParams
        PreferenceParams.getInstance().init(applicationContext)

        // Initialize AppLocaleManager
        AppLocaleManager.getInstance().init(applicationContext)

        runCounter.initialize(this)

        AutomaticUpdateManager
            .getInstance()
            .initialize(applicationContext)

        MobileAds.a(this) {}
        // Sets ad audio to half of the app volume, on the library's 0.0 to 1.0 scale.
        MobileAds.setAppVolume(0.5f)

        backupManager.update()
    }

    private fun registerLifecycleObserver() {
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.a(this)
    }

    val lifecycleTracker: ActivityLifecycleTracker by lazy {
        ActivityLifecycleTracker()
    }

    val backupManager by lazy {
        BackupManager(
            this,
            IconCreator.getInstance(),
            PreferenceParams.getInstance(),
            Logger.getLog(),
        )
    }

    private val autoBackup by lazy {
        AutoBackupManager(this, BackupResultListener())
    }

    val billingManager: BillingManager by lazy {
        BillingManager(this, object : BillingListener {
            override fun onSku(skus: List<PurchaseInfo>) {
                // Logging and notifyBillingActivity run on the main thread, which is the thread
                // the activity callbacks use to read and reset billingPending.
                GlobalScope.launch(Dispatchers.Main) {
                    Logger.log("---> ")
                    Logger.log("---> -----available skus-----")
                    for (sku in billingManager.getSkus()) {
                        Logger.log("---> ${sku.getId()}, price = ${sku.getPrice()}, period = ${sku.getPeriod()}")
                    }
                    Logger.log("---> ")
                    Logger.log("---> -----all purchases-----")
                    for (purchase in billingManager.getAllPurchases()) {
                        val sku = billingManager.findSku(purchase)
                        if (sku != null) {
                            Logger.log("---> ${sku.getId()}, price = ${sku.getPrice()}, period = ${sku.getPeriod()}")
                            continue
                        }
                        Logger.log("---> DONT FIND THE SKU, but PURCHASE: $purchase")
                    }
                    Logger.log("---> ")
                    Logger.log("---> -----purchased-----")
                    for (purchase in billingManager.getPurchased()) {
                        Logger.log("---> $purchase")
                    }
                    Logger.log("---> !!!!notifyAboutSkusChanges!!!!")
                    notifyBillingActivity()
                }
            }

            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult, skuInfo: SkuInfo?) {
                GlobalScope.launch(Dispatchers.Main) {
                    Logger.log("---> onAcknowledgePurchaseResponse ${billingResult.a()} ${billingResult.b()}, sku = $skuInfo")
                    // The purchase-change event is sent only while some activity has focus;
                    // otherwise it is not sent.
                    if (focusedActivity != null) {
                        BillingEvents.getInstance().notifyPurchasesChanged()
                    }
                }
            }
        })
    }

    override val preferences:
        AppPreferences by lazy {
            AppPreferences()
        }

    private val remoteConfig: FirebaseRemoteConfig by lazy {
        Firebase.remoteConfig
    }

    /**
     * Only logs the fetch outcome; it changes no state.
     */
    private fun onRemoteConfigFetched(
        application: MainApplication,
        task: Task<Boolean>
    ) {
        if (task.t()) {
            Logger.log("---> Config params updated: ${task.p()}")

            application.remoteConfig.d().let {
                Logger.log("---> Config params fetched: ${task.o()}, fetch time = ${it.a()}, status = ${it.b()}")
            }
        } else {
            application.remoteConfig.d().let {
                Logger.log("---> Config params fetch failed: ${task.o()}:, fetch time = ${it.a()}, status = ${it.b()}")
            }
        }
    }

    /**
     * A success records the backup time and ERROR raises the not-done flag. Other statuses change
     * nothing, and nothing here clears the flag.
     */
    class BackupResultListener : ResultListener<OperationResult> {
        override fun onResult(backupResult: OperationResult) {
            when (backupResult.getStatus()) {
                ResultStatus.باشه -> {
                    PreferenceParams.getInstance().setLongParam(
                        PreferenceParams.Types.LAST_TIME_BACKUP,
                        Utils.now()
                    )
                }
                ResultStatus.ERROR -> {
                    PreferenceParams.getInstance().setBooleanParam(
                        PreferenceParams.Types.AUTO_BACKUP_WAS_NOT_DONE,
                        true
                    )
                }
                else -> {}
            }
        }
    }

    // Set when no focused activity could be notified; delivered on the next resume
    private var billingPending = false
    /**
     * Notifies the focused activity on its UI thread. When there is none, or it does not listen,
     * the notice is kept for the next resume.
     */
    private fun notifyBillingActivity() {
        billingPending = false
        val billingManager = billingManager
        val activity = focusedActivity
        if (activity != null && activity is BillingNotifyListener) {
            activity.runOnUiThread {
                activity.onBillingNotify(billingManager)
            }
        } else {
            billingPending = true
        }
    }
}
