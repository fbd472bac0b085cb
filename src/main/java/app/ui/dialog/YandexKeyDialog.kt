/*
 * Lets the user type a dictionary API key, checks it by loading the translator's language list,
 * and passes the outcome to a listener. show() builds a new dialog on each call, binds its views,
 * fills in the given key and starts a check at once; tapping the first-language text checks again.
 * Each check carries a number taken from latestCheck, and its answer is shown on the UI thread
 * only if no newer check has started. The listener has to be set before a button is pressed,
 * otherwise the result goes nowhere.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.dictionary.ApiStatus
import yandex.dictionary.YandexDictionaryTranslator
import app.flash.interlan.R
import app.dialogs.YandexDictionaryDialogs
import app.util.CommonUtils
import com.syladex.fc.controls.SyladexEditText
import java.util.Locale

/**
 * Dialog for entering and checking a key. The positive button follows the latest check: it is
 * enabled only when the status is ApiStatus.OK. Both buttons report through the listener and
 * then close the dialog.
 */
class YandexKeyDialog {

    private val activity: Activity
    private var dialog: Dialog? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null

    private val apiKey: String

    private var apiKeyEditText: SyladexEditText? = null
    private var firstLanguageText: TextView? = null
    private var statusText: TextView? = null

    private var listener: ResultCallback? = null
    /**
     * This value is a fraction of the screen width, replaced in the constructor by a dimension
     * resource; for example, 1080 px × 0.85 gives a 918 px dialog.
     */
    private var dialogWidthRatio = 0.85f
    /**
     * This counter goes up with every check, and onApiKeyChecked compares against it so that stale
     * answers are ignored.
     */
    private var latestCheck = 0

    constructor(activity: Activity, apiKey: String) {
        this.activity = activity
        this.apiKey = apiKey
        this.dialogWidthRatio = CommonUtils.getTypedValue(activity, R.dimen.popupInfoDialogSize).float
    }

    private fun onPositiveClick(view: View) {
        // Returns the trimmed text as typed, which may differ from the key checked last if it was
        // edited since then.
        finishWithResult(KeyCheckResult.باشه, apiKeyEditText?.text.toString().trim())
    }

    private fun onNegativeClick(view: View) {
        // A cancel always returns the empty string, never the typed text.
        finishWithResult(KeyCheckResult.لغو, CommonUtils.getEmptyString())
    }

    private fun onCheckClick(view: View) {
        checkApiKey()
    }

    private fun checkApiKey() {
        val key = apiKeyEditText?.text.toString().trim()
        // The pre-increment gives this check a number above every earlier one; for example, the
        // third check gets 3, and the answers to checks 1 and 2 are then dropped.
        val check = ++latestCheck
        // Each check builds a new translator for the current key; the returned language list is
        // ignored and only the status is used.
        YandexDictionaryTranslator(key, activity).loadLanguages { list, status -> onApiKeyChecked(list, status, check) }
    }

    private fun onApiKeyChecked(list: Collection<*>, status: ApiStatus, check: Int) {
        // Views must only be touched on the UI thread, and nothing here ties the callback to that
        // thread. An earlier check may answer after a later one: only the latest check is shown.
        activity.runOnUiThread { if (check == latestCheck) showApiKeyStatus(status) }
    }

    private fun showApiKeyStatus(status: ApiStatus) {
        statusText?.text = YandexDictionaryDialogs.getErrorMessage(status).uppercase(Locale.getDefault())
        // Any status other than OK disables confirming, so a key that failed its latest check
        // cannot be returned with باشه.
        positiveButton?.isEnabled = status == ApiStatus.OK
    }

    private fun finishWithResult(result: KeyCheckResult, apiKey: String) {
        // The listener hears the result before the dialog closes; with no listener set, the dialog
        // just closes.
        listener?.onResult(ApiKeyResult(result, apiKey))
        dialog?.dismiss()
    }

    fun createDialog(): Dialog? {
        dialog = Dialog(activity)
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back presses do not close the dialog, so it only ends through its two buttons.
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.dialog_enter_yandex_api_key)
            // A transparent window background lets the layout's own background show.
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            positiveButton = dialog?.findViewById(R.id.btPositive)
            negativeButton = dialog?.findViewById<Button>(R.id.btNegative)

            apiKeyEditText = dialog?.findViewById<SyladexEditText>(R.id.edittext_api_key)
            firstLanguageText = dialog?.findViewById<TextView>(R.id.textview_first_language_yandex_translate)

            statusText = dialog?.findViewById<TextView>(R.id.textview_yandex_api_key_status)

            positiveButton?.setOnClickListener { onPositiveClick(it) }
            negativeButton?.setOnClickListener { onNegativeClick(it) }

            // Tapping this text starts a new check of whatever key is typed at that moment.
            firstLanguageText?.setOnClickListener { onCheckClick(it) }

            apiKeyEditText?.addVisibleAction(SyladexEditText.Action.SAY)
            // The field is filled in only for a non-empty key; otherwise it keeps whatever the
            // layout gives it.
            if (CommonUtils.isNotEmpty(apiKey)) {
                apiKeyEditText?.setText(apiKey)
            }

            // The first check starts as soon as the views exist, so a prefilled key gets a status
            // without a tap.
            checkApiKey()

            val root = dialog?.findViewById<LinearLayout>(R.id.toast_layout_root)
            if (root != null) {
                val params = root.getLayoutParams()
                // The root width is set to dialogWidthRatio times the screen width.
                params.width = (CommonUtils.getScreenWidth(activity) * dialogWidthRatio).toInt()
                root.setLayoutParams(params)
            }
        }
        return dialog
    }

    /**
     * Returns this so the call can be chained before show().
     */
    fun setListener(listener: ResultCallback): YandexKeyDialog {
        this.listener = listener
        return this
    }

    /**
     * Each call creates and binds a fresh dialog, replacing the view fields held from any earlier
     * one.
     */
    fun show(): Dialog? {
        val dialog = createDialog()
        dialog?.show()
        return dialog
    }
}
