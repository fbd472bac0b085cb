/*
 * Hosts the import screen: it reads the file details from its launch intent, lets the import
 * presenter choose the proto or Excel import fragment, and returns the outcome to the caller as an
 * activity result. Three presenters are built at construction and share one ImportModel; the main
 * presenter turns that model's events into finishWithCategories or finishWithError, while the
 * chosen sub-presenter drives its fragment. When ads are allowed, a rewarded ad is loaded on
 * request and shown from the import menu item before the import type is marked, with every ad
 * callback forwarded to the main presenter.
 */
package com.syladex.fc.importing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.NavUtils
import androidx.fragment.app.Fragment
import app.flash.interlan.R
import app.dialogs.ServiceProvider
import ViewListeners.AdUnitResolver
import ViewListeners.RewardedAdManager
import app.billing.BillingManager
import app.storage.callback.ResultCallback
import app.model.Description
import app.backup2.AppSettings
import app.backup2.FileInfo
import app.ui.dialog.MessageProgressDialog
import app.util.Localizer
import app.util.Logger2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.syladex.fc.importing.listeners.ImportFragment
import com.syladex.fc.importing.listeners.TextFileImportFragment
import com.syladex.fc.importing.model.ImportModel
import com.syladex.fc.importing.excel.ExcelImportPresenter
import com.syladex.fc.importing.excel.ImportPresenter as ProtoImportPresenter
import com.syladex.flashcards.main.BaseThemeActivity

class ImportActivity : BaseThemeActivity(), ImportView, ResultCallback {
    /**
     * Resolves the rewarded ad unit id here and is handed to the main presenter, which asks it
     * whether ads may be shown.
     */
    private var adsHelper: AdUnitResolver
    /**
     * Set by showProtoImport or showExcelImport; showFragment reports an import error when it is
     * still null.
     */
    private var currentFragment: Fragment? = null
    private val fragmentTag: String
    /**
     * The one model passed to all three presenters; the main presenter subscribes to its
     * messageText and showProgress streams.
     */
    private val importModel: ImportModel
    private val importPresenter: ImportPresenter
    private val categoriesPresenter: ProtoImportPresenter
    private val fileImportPresenter: ExcelImportPresenter
    /**
     * Non-null only between showProgress and hideProgress.
     */
    private var progressDialog: MessageProgressDialog? = null
    /**
     * Created in onCreate, after init has built the presenter its listener forwards to.
     */
    private var rewardedAdLoader: RewardedAdManager? = null

    /**
     * Keys of the launch extras; startImportFromIntent reads WHOLE_DB_IMPORT and FILE_INFORMATION.
     */
    enum class ExtraField {
        FILENAME,
        WHOLE_DB_IMPORT,
        FILE_INFORMATION
    }

    /**
     * Keys of the result extras: BASE_ID carries imported category ids with RESULT_OK,
     * ERROR_MESSAGE the error text with RESULT_CANCELED.
     */
    enum class ExtraKey {
        BASE_ID,
        ERROR_MESSAGE
    }

    /**
     * The presenter is attached first so its view and model are set before any later call reaches
     * it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.action_import_csv)
        importPresenter.attachView(importModel, this)
        setToolbarTitleRes(R.string.action_caption_import_title)
        rewardedAdLoader = createRewardedAdLoader()
        initSession()
    }

    /**
     * Adds the chosen fragment to the container under fragmentTag; with none chosen it raises an
     * import error, which, while the presenter is attached, finishes the activity with an error
     * result.
     */
    private fun showFragment() {
        currentFragment?.let {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.import_fragment_container, it, fragmentTag)
            fragmentTransaction.commit()
        } ?: run {
            importPresenter.showImportError(
                "BaseImport::onAfterDatabaseCreation. Please contact developers and ask for fixing this error!",
                Exception()
            )
        }
    }

    /**
     * Builds the loader for the import rewarded ad unit; its listener only forwards to the main
     * presenter or to the log.
     */
    private fun createRewardedAdLoader(): RewardedAdManager {
        return RewardedAdManager(
            object : RewardedAdManager.RewardedAdListener {
                // A load failure resets both reward flags in the presenter and hides progress.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    importPresenter.onErrorReceived(loadAdError.message)
                }

                override fun onAdError(errorText: CharSequence, ex: Exception) {
                    Logger2.getLog()
                        .errorWithThrowable(errorText.toString(), ex)
                }

                // The reward status becomes the presenter's adClosed flag and also marks the
                // chosen import type on the model.
                override fun onRewardStatus(rewarded: Boolean) {
                    importPresenter.setRewardEarnedStatus(rewarded)
                }

                // A loaded ad sets rewardEarned and hides progress, so the next import menu click
                // shows the ad.
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    importPresenter.onRewardEarned()
                }
            }, adsHelper.getLocalizedUnitId(
                AdUnitResolver.AdUnit.IMPORT_CATEGORIES_REWARDED
            )
        )
    }

    /**
     * Stores the launch extras in the presenter's model and returns false only when the intent has
     * no extras; WHOLE_DB_IMPORT defaults to false, a missing FILE_INFORMATION throws at !! and a
     * parcel of another type throws at the cast.
     */
    private fun startImportFromIntent(): Boolean {
        val extras = intent.extras
        if (extras == null) {
            importPresenter.showImportError(
                stringProvider.getString2(R.string.dialog_error_text), Exception()
            )
            return false
        }
        val importWholeDatabase =
            extras.getBoolean(ExtraField.WHOLE_DB_IMPORT.name, false)
        // The enum does not override toString, so this key equals the constant's name like the
        // other keys.
        val parcel = extras.getParcelable<Parcelable>(
            ExtraField.FILE_INFORMATION.toString()
        )!!
        val fileInformation = parcel as FileInfo
        importPresenter.applyImportFileInfo(sessionData, importWholeDatabase, fileInformation)
        return true
    }

    /**
     * Detaches both sub-presenters and disposes the main presenter's subscriptions, so no model
     * event reaches the activity after it sets its result.
     */
    private fun stopImportTasks() {
        categoriesPresenter.detach()
        fileImportPresenter.detach()
        importPresenter.releaseView()
    }

    /**
     * File type detection needs the file info stored by startImportFromIntent, so it runs only
     * when that succeeds.
     */
    override fun refreshEngine() {
        super.refreshEngine()
        if (!startImportFromIntent()) {
            importPresenter.showImportError(
                "Please contact developers and ask for fixing this error!",
                Exception()
            )
        } else {
            importPresenter.detectFileType()
        }
    }

    /**
     * The activity builds its import presenter itself, so a presenter handed in is not used.
     */
    override fun onValue(value: ImportPresenter?) {
    }

    /**
     * Whole-database imports get the restore title, others the import title, each prefixed with a
     * tab.
     */
    override fun updateTitle(importWholeDatabase: Boolean) {
        val title =
            "\t" + this.stringProvider.getString2(if (importWholeDatabase) R.string.action_caption_restore_title else R.string.action_caption_import_title)
        this.title = title
    }

    /**
     * An ad event starts the presenter's rewarded-ad request.
     */
    override fun onAdEvent(billing: BillingManager?) {
        importPresenter.onImportRequested()
    }

    override fun showRewardedAd() {
        rewardedAdLoader?.loadAd(this)
    }

    /**
     * Does nothing while a dialog already exists, so repeated calls never stack dialogs; the user
     * cannot cancel it.
     */
    override fun showProgress() {
        progressDialog ?: run {
            val dialog = MessageProgressDialog.Builder(this)
                .setMessage(Localizer.getInstance().getString2(R.string.progressdialog_loading_data))
                .create()
            dialog.setCancelable(false)
            dialog.show()
            progressDialog = dialog
        }
    }

    /**
     * The proto sub-presenter is attached to the new fragment and the shared model before the
     * fragment is added.
     */
    override fun showProtoImport() {
        val fragment = ImportFragment()
        currentFragment = fragment
        categoriesPresenter.attach(importModel, fragment)
        categoriesPresenter.setProgressDialogView(this)
        showFragment()
    }

    /**
     * As showProtoImport, but the Excel sub-presenter also receives the main presenter.
     */
    override fun showExcelImport() {
        val fragment = TextFileImportFragment()
        currentFragment = fragment
        fileImportPresenter.attach(importModel, fragment)
        fileImportPresenter.setProgressDialogView(this)
        fileImportPresenter.setImportPresenter(importPresenter)
        showFragment()
    }

    override fun showRewardedAdForFile() {
        rewardedAdLoader?.showAd(this)
    }

    /**
     * Ids keep the order of categories, e.g. categories with ids 3 and 7 give BASE_ID [3, 7] with
     * RESULT_OK.
     */
    override fun finishWithCategories(categories: List<Description>) {
        stopImportTasks()
        val intent = Intent(this, ImportActivity::class.java)
        val ids = ArrayList<Int>()
        for (description in categories) {
            ids.add(description.id)
        }
        intent.putIntegerArrayListExtra(ExtraKey.BASE_ID.name, ids)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * A null error becomes an empty string, so ERROR_MESSAGE is always present in the
     * RESULT_CANCELED intent.
     */
    override fun finishWithError(error: String?) {
        val errorMessage = error ?: ""
        stopImportTasks()
        val intent = Intent(this, ImportActivity::class.java)
        intent.putExtra(ExtraKey.ERROR_MESSAGE.name, errorMessage)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.import_base_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The import item hands over to the presenter; Up navigates to the parent activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.import_base_menu_item -> {
                importPresenter.onImportMenuClicked()
                true
            }
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Refreshes the title from the model's importDb flag each time the screen starts.
     */
    public override fun onStart() {
        super.onStart()
        importPresenter.onResumeView()
    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * Clearing the field lets the next showProgress build a fresh dialog.
     */
    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * True while the progress dialog is showing; the presenter then skips a new ad request.
     */
    override val isCancelled: Boolean
        get() = progressDialog?.isShowing ?: false

    /**
     * Runs at construction, before onCreate, so every presenter exists when onCreate attaches the
     * main one; all three get the same logger and settings instance.
     */
    init {
        adsHelper = ServiceProvider.getManager()
        fragmentTag = "IMPORT_FRAGMENT"
        importModel = ImportModel()
        importPresenter = ImportPresenter(
            adsHelper,
            Logger2.getLog(),
            AppSettings.getInstance()
        )
        categoriesPresenter =
            ProtoImportPresenter(
                Logger2.getLog(),
                AppSettings.getInstance()
            )
        fileImportPresenter =
            ExcelImportPresenter(
                Logger2.getLog(),
                AppSettings.getInstance()
            )
    }
}
