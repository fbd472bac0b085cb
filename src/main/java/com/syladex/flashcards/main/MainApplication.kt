/*
 * Wires process-wide services together at startup and tracks which activities are alive, so other
 * code can reach the current, focused or main activity. onCreate sets system properties, registers
 * this object for activity callbacks and as an observer of the process lifecycle, then initializes
 * the shared singletons in dependency order. Activity callbacks keep two collections up to date: a
 * set of activities from resume to stop, and a map by class name from start to destroy.
 * Process-level onStart and onStop handle foreground visits: version and run counters, billing
 * state, the remote config fetch, the on-exit backup and TTS shutdown. Billing callbacks hand
 * results to the focused activity, or keep them pending until the next resume.
 */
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
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.syladex.billing.common.BillingListener
import com.syladex.billing.common.PurchaseInfo
import com.syladex.billing.common.SkuInfo
import app.util.Localizer
import app.util.Logger2
import app.util.CommonUtils
import app.billing.BillingManager
import com.syladex.fc.billing.BillingNotifyListener
import com.syladex.fc.catalog.BillingCatalog
import app.hashing.VersionStore
import app.ui.dialog.ResultCode
import com.syladex.fc.listeners.BillingEvents
import app.learning.config.BackupInterval
import app.review.config.ReviewPreferences
import app.review.config.ReviewConfig
import app.backup2.AppSettings
import app.backup2.BackupFiles2
import app.backup2.DatabaseMigrator
import app.backup2.PlayerPreferences
import app.backup2.TemplateDatabaseList
import com.syladex.fc.settings.backup.AutoBackupManager
import sync.callback.SyncResultListener
import com.syladex.fc.settings.results.OperationResult
import app.learning.status.ElapsedType
import com.syladex.fc.tools.AppLocaleManager
import com.syladex.fc.tools.AutomaticUpdateManager
import app.tts.LocaleUtils
import app.tts.TtsSettings
import app.tts.TtsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.android.startup.StartupInitializer

class MainApplication :
    Application(),
    Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver,
    TtsSettings,
    ActivityAccess {

    companion object {
        @JvmStatic
        fun getAppContext(): Context {
            return AppContextHolder.getInstance().context
        }

        /**
         * Set true in onActivityResumed and false in onActivityPaused, so it follows resumed
         * activities rather than the process lifecycle. Volatile so that reads from other threads
         * see the latest write.
         */
        @Volatile
        var isForeground: Boolean = false
            private set

        @Volatile
        private var instance: MainApplication? = null

        /**
         * The running application; throws before onCreate and after onDestroy, when there is none.
         */
        @JvmStatic
        fun getInstance(): MainApplication = instance!!

        @JvmStatic
        fun handleInitStatus(status: InitializationStatus) {
            Logger2.log("MobileAds initialized: $status")
        }

        /**
         * Static entry point that lets code outside the class reach the private
         * onRemoteConfigFetched.
         */
        @JvmStatic
        fun handleRemoteConfigFetch(application: MainApplication, task: Task<Boolean>) {
            application.onRemoteConfigFetched(application, task)
        }

        /**
         * The activity must be a BillingNotifyListener, or the cast throws.
         */
        @JvmStatic
        fun handleBillingNotify(activity: Activity, billingManager: BillingManager) {
            (activity as BillingNotifyListener).onBillingNotify(billingManager)
        }

        /**
         * Registered with Localizer in onCreate. Only the last entry passes an explicit size,
         * CommonUtils.dpToPx(21).
         */
        private val tintedIcons = mapOf<String, Localizer.ImageSpec>(
            "ic_image_swipe" to Localizer.ImageSpec(R.drawable.ic_image_swipe_tinted),
            "ic_image_find_pair" to Localizer.ImageSpec(R.drawable.ic_image_find_pair_tinted),
            "ic_image_select_translation" to Localizer.ImageSpec(R.drawable.ic_image_select_translation_tinted),
            "ic_image_recall" to Localizer.ImageSpec(R.drawable.ic_image_recall_tinted),
            "ic_image_type" to Localizer.ImageSpec(R.drawable.ic_image_type_tinted),
            "ic_image_add_subcategory" to Localizer.ImageSpec(R.drawable.ic_image_add_sub_category, null, CommonUtils.dpToPx(21))
        )
    }

    /**
     * Null until onCreate assigns it.
     */
    var analytics: FirebaseAnalytics? = null
        private set

    // Statistics snapshot taken on resume and committed on pause
    private var pendingSnapshot: String? = null

    /**
     * Picks the earliest-added activity in startedActivities that has window focus. It is null
     * when the set is empty or when no tracked window has focus, for example while a dialog from
     * another app covers the screen.
     */
    override val focusedActivity: Activity? get() {
        return if (startedActivities.isNotEmpty()) {
            startedActivities.firstOrNull { it.hasWindowFocus() }
        } else {
            null
        }
    }

    val billingCatalog: BillingCatalog by lazy { BillingCatalog() }
    /**
     * Built from remoteConfig, so the first read of this value also creates the
     * FirebaseRemoteConfig instance.
     */
    val purchaseStore by lazy {
        ReviewConfig(remoteConfig)
    }
    /**
     * onCreate calls initialize on this before onStart reads and writes NUMBER_OF_RUNS, so that
     * order must be kept.
     */
    val runCounter by lazy {
        ReviewPreferences()
    }

    val settingsHelper: TemplateDatabaseList by lazy {
        TemplateDatabaseList().apply {
            loadTemplateDatabase(this@MainApplication)
        }
    }

    /**
     * Created once per process. The shutdown in onStop does not replace this instance, so later
     * readers get the same TtsManager.
     */
    val packageInfoHelper: TtsManager by lazy {
        TtsManager.getInstance(packageManager, this)
    }

    /**
     * One-shot flag: when set, the next destroy of MainActivity leaves its map entry and tracker
     * state alone, and the flag is reset.
     */
    private var skipMainActivityDestroy: Boolean = false

    fun markSkipMainActivityDestroy() {
        skipMainActivityDestroy = true
    }

    /**
     * Returns the tracked MainActivity only if the map holds an entry for that class and the
     * package's declared activities, read with GET_ACTIVITIES, include it. For example, if
     * MainActivity has started and is declared, that instance is returned; if it was never
     * started, or has been destroyed, the result is null.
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

    /**
     * The rate is stored as a string with "1.0" as the default, so an unset value gives 1.0f; a
     * stored value that is not a number makes toFloat throw NumberFormatException.
     */
    override val speechRate: Float
        get() {
            return AppSettings
                .getInstance()
                .getParam(AppSettings.PreferenceKey.TTS_SPEECH_RATE, "1.0")
                .toFloat()
        }

    /**
     * startedActivities keeps insertion order, so this is the activity added first among those
     * still tracked, read from the end. Adding an activity again without a stop in between does
     * not move it, so a paused and resumed activity keeps its old position.
     */
    override val currentActivity: Activity? get() {
        return startedActivities.lastOrNull()
    }

    override val mainApplication: MainApplication get() {
        return this
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger2.log("FlashcardsLifecycleListener::onDestroy")
        instance = null
    }

    override fun setEnginePackage(ttsPackage: String) {
        AppSettings.getInstance().setTtsPackage(ttsPackage)
    }

    /**
     * Runs when the first activity of the process becomes visible. The run count is raised in two
     * stores: once through backupManager and once in runCounter. The result of the remote config
     * fetch goes to ApplicationInitTaskListener.
     */
    override fun onStart(owner: LifecycleOwner) {
        Logger2.log("Returning to foreground\u2026")
        AppSettings.getInstance().setLongParam(AppSettings.PreferenceKey.LAST_APP_VISIT_TIME, CommonUtils.currentTimeMillis())

        backupManager.updateVersions()
        backupManager.incrementRunCount()
        billingManager.onForeground()
        remoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(ApplicationInitTaskListener(this))

        // Read-modify-write of the stored count; for example, a stored 4 becomes 5.
        runCounter.set(
            ReviewPreferences.Key.NUMBER_OF_RUNS,
            runCounter.get(
                ReviewPreferences.Key.NUMBER_OF_RUNS,
                true
            ) + 1L
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        Logger2.log("FlashcardsLifecycleListener::onCreate")
    }

    /**
     * When no package has been stored, it takes the first TTS package that LocaleUtils reports and
     * persists it, so later calls use the stored branch. If no package is found, nothing is stored
     * and null is returned.
     */
    override val enginePackage: String? get() {
        if (!AppSettings.getInstance().hasParam(AppSettings.PreferenceKey.TTS_PACKAGE)) {
            return LocaleUtils.getTtsPackages(packageManager).takeIf { CommonUtils.isNotEmptyCollection(it) }
                ?.let { listOf ->
                    val tts = listOf[0]
                    tts.ttsPackage.toString().also {
                        AppSettings.getInstance().setTtsPackage(it)
                    }
                }
        } else {
            return AppSettings.getInstance().getTtsPackage()
        }
    }

    override fun getVoiceName(languageId: Int): String? {
        return PlayerPreferences.getDefaultVoiceKey(languageId, AppSettings.getInstance())
    }

    /**
     * A null voiceKey throws NullPointerException at the !! before anything is stored.
     */
    override fun setVoiceName(languageId: Int, voiceKey: String?) {
        PlayerPreferences.setDefaultVoiceKey(languageId, voiceKey!!, AppSettings.getInstance())
    }

    /**
     * Runs when the last visible activity stops.
     */
    override fun onStop(owner: LifecycleOwner) {
        Logger2.log("Moving to background\u2026")

        val selectedInterval = AppSettings
            .getInstance()
            .getIntParam(AppSettings.PreferenceKey.AUTO_BACKUP_INTERVAL, BackupInterval.DEFAULT.id)

        // A backup on leaving is made only when the chosen interval is ON_EXIT. If nothing is
        // stored, BackupInterval.DEFAULT applies.
        if (selectedInterval == BackupInterval.ON_EXIT.id) {
            autoBackup.makeBackup(BackupFiles2.getAutoBackupFileName())
        }
        // Shutdown and billing backgrounding happen whether or not a backup was started.
        packageInfoHelper.shutdown()
        billingManager.onBackground()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Reading the property forces the lazy TtsManager to be created when the first activity is
        // created.
        packageInfoHelper
        lifecycleTracker.setState(activity, ActivityStateTracker.ActivityState.CREATED)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (MainActivity::class.java.name == activity.componentName.className) {
            if (skipMainActivityDestroy) {
                skipMainActivityDestroy = false
                return
            }
        }

        // The map is keyed by class name, so when two instances of one class exist, the later
        // start overwrote the entry, and destroying either instance removes it.
        startedActivitiesByName.remove(activity.componentName.className)
        lifecycleTracker.setState(activity, ActivityStateTracker.ActivityState.DESTROYED)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Commits the counting started in onActivityResumed, then clears the snapshot so that a second
     * pause cannot commit it again. If the data store or its translator is null, nothing is
     * committed.
     */
    override fun onActivityPaused(activity: Activity) {
        isForeground = false
        pendingSnapshot?.let { snapshot ->
            preferences
                .getDataStore()?.getTranslator()?.stopCounting(snapshot)
        }
        pendingSnapshot = null
        lifecycleTracker.setState(activity, ActivityStateTracker.ActivityState.PAUSED)
    }

    override fun onActivityResumed(activity: Activity) {
        isForeground = true
        // A null data store or translator leaves pendingSnapshot null, and the next pause then
        // skips stopCounting.
        pendingSnapshot = preferences
            .getDataStore()
            ?.getTranslator()?.startCounting(ElapsedType.TOTAL, null)
        // billingPending is cleared even when the resumed activity is not a BillingNotifyListener,
        // so in that case the pending notification is dropped.
        if (billingPending && (activity is BillingNotifyListener)) {
            activity.onBillingNotify(billingManager)
        }
        billingPending = false
        startedActivities.add(activity)
        lifecycleTracker.setState(activity, ActivityStateTracker.ActivityState.RESUMED)
    }

    /**
     * Holds activities from resume to stop. It is a LinkedHashSet, so iteration follows insertion
     * order, which focusedActivity and currentActivity rely on.
     */
    private val startedActivities = mutableSetOf<Activity>()
    /**
     * Holds activities from start to destroy, keyed by class name.
     */
    private val startedActivitiesByName = mutableMapOf<String, Activity>()

    override fun onActivityStarted(activity: Activity) {
        startedActivitiesByName[activity.componentName.className] = activity
        lifecycleTracker.setState(activity, ActivityStateTracker.ActivityState.STARTED)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity)
        lifecycleTracker.setState(activity, ActivityStateTracker.ActivityState.STOPPED)
    }

    /**
     * Order matters here: instance comes first, and the singletons are initialized before the lazy
     * values that read them, such as backupManager, which is first used at the end of this method.
     */
    override fun onCreate() {
        super<Application>.onCreate()
        instance = this

        // Points Apache POI's StAX factory lookups to the Aalto implementations. These properties
        // must be set before any POI code reads them.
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

        net.time4j.android.ApplicationStarter.initialize(this, true)

        // Registered here so that the callbacks from the first activity are seen and the tracking
        // collections start complete.
        registerActivityLifecycleCallbacks(this)
        StartupInitializer.init(applicationContext)

        registerLifecycleObserver()

        // getAppContext() depends on this call having run.
        AppContextHolder.getInstance().setContext(this)

        // Initialize Localizer
        Localizer.getInstance().init(applicationContext, tintedIcons)

        analytics = FirebaseAnalytics.getInstance(this)

        // Initialize AppSettings
        AppSettings.getInstance().init(applicationContext)

        // Initialize AppLocaleManager
        AppLocaleManager.getInstance().init(applicationContext)

        // Comes after AppSettings.init, which the settings-backed stores in this class read from.
        runCounter.initialize(this)

        AutomaticUpdateManager
            .getInstance()
            .initialize(applicationContext)

        MobileAds.initialize(this, AdsInitListener.INSTANCE)
        // Ad audio plays at half of the app volume; the value is a fraction from 0 to 1.
        MobileAds.setAppVolume(0.5f)

        backupManager.updateVersions()
    }

    private fun registerLifecycleObserver() {
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.addObserver(this)
    }

    val lifecycleTracker: ActivityStateTracker by lazy {
        ActivityStateTracker()
    }

    /**
     * Captures the Localizer and AppSettings singletons, so it should first be read only after
     * onCreate has initialized them, as happens at the end of onCreate.
     */
    override val backupManager by lazy {
        VersionStore(
            this,
            Localizer.getInstance(),
            AppSettings.getInstance(),
            Logger2.getLog(),
        )
    }

    /**
     * Created by the first on-exit backup; its listener records the outcome in AppSettings.
     */
    private val autoBackup by lazy {
        AutoBackupManager(this, BackupResultListener())
    }

    override val billingManager: BillingManager by lazy {
        BillingManager(this, object : BillingListener {
            // Switches to the main thread, logs the SKU and purchase lists read from
            // billingManager rather than from the skus argument, and then notifies the focused
            // billing activity. A purchase with no matching SKU is logged separately.
            override fun onSku(skus: List<PurchaseInfo>) {
                GlobalScope.launch(Dispatchers.Main) {
                    Logger2.log("---> ")
                    Logger2.log("---> -----available skus-----")
                    for (sku in billingManager.getSkus()) {
                        Logger2.log("---> ${sku.getId()}, price = ${sku.getPrice()}, period = ${sku.getPeriod()}")
                    }
                    Logger2.log("---> ")
                    Logger2.log("---> -----all purchases-----")
                    for (purchase in billingManager.getAllPurchases()) {
                        val sku = billingManager.findSku(purchase)
                        if (sku != null) {
                            Logger2.log("---> ${sku.getId()}, price = ${sku.getPrice()}, period = ${sku.getPeriod()}")
                            continue
                        }
                        Logger2.log("---> DONT FIND THE SKU, but PURCHASE: $purchase")
                    }
                    Logger2.log("---> ")
                    Logger2.log("---> -----purchased-----")
                    for (purchase in billingManager.getPurchased()) {
                        Logger2.log("---> $purchase")
                    }
                    Logger2.log("---> !!!!notifyAboutSkusChanges!!!!")
                    notifyBillingActivity()
                }
            }

            // Purchase changes are broadcast only while some tracked activity has focus. Otherwise
            // nothing is sent, and billingPending is not set either.
            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult, skuInfo: SkuInfo?) {
                GlobalScope.launch(Dispatchers.Main) {
                    Logger2.log("---> onAcknowledgePurchaseResponse ${billingResult.responseCode} ${billingResult.debugMessage}, sku = $skuInfo")
                    if (focusedActivity != null) {
                        BillingEvents.getInstance().notifyPurchasesChanged()
                    }
                }
            }
        })
    }

    override val preferences:
        DatabaseMigrator by lazy {
            DatabaseMigrator()
        }

    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    /**
     * fetchAndActivate reports true in task.result when fetched values were activated; both
     * branches only log the result and the remoteConfig fetch info.
     */
    private fun onRemoteConfigFetched(
        application: MainApplication,
        task: Task<Boolean>
    ) {
        if (task.isSuccessful) {
            Logger2.log("---> Config params updated: ${task.result}")

            application.remoteConfig.info.let {
                Logger2.log("---> Config params fetched: ${task.exception}, fetch time = ${it.fetchTimeMillis}, status = ${it.lastFetchStatus}")
            }
        } else {
            application.remoteConfig.info.let {
                Logger2.log("---> Config params fetch failed: ${task.exception}:, fetch time = ${it.fetchTimeMillis}, status = ${it.lastFetchStatus}")
            }
        }
    }

    /**
     * Records backup outcomes: the first branch stores the time of the last backup, ERROR sets the
     * flag that an automatic backup was not done, and any other status changes nothing.
     */
    class BackupResultListener : SyncResultListener<OperationResult> {
        override fun onResult(backupResult: OperationResult) {
            when (backupResult.getStatus()) {
                ResultCode.باشه -> {
                    AppSettings.getInstance().setLongParam(
                        AppSettings.PreferenceKey.LAST_TIME_BACKUP,
                        CommonUtils.currentTimeMillis()
                    )
                }
                ResultCode.ERROR -> {
                    AppSettings.getInstance().setBooleanParam(
                        AppSettings.PreferenceKey.AUTO_BACKUP_WAS_NOT_DONE,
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
     * Runs on the main thread from onSku. If the focused activity listens for billing,
     * ApplicationLoadRunnable is posted to it; otherwise billingPending is set, and
     * onActivityResumed delivers the notification on the next resume.
     */
    private fun notifyBillingActivity() {
        billingPending = false
        val billingManager = billingManager
        val activity = focusedActivity
        if (activity != null && activity is BillingNotifyListener) {
            activity.runOnUiThread(ApplicationLoadRunnable(activity, billingManager))
        } else {
            billingPending = true
        }
    }
}
