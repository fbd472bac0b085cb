/*
 * Handles the Yandex Dictionary API key and related prompts. The key is stored in AppSettings
 * under YANDEX_DICTIONARY_API_KEY. The need-key dialog leads the user into key entry, which saves
 * the key, and validateApiKey later reads it back and reports an ApiStatus that getErrorMessage
 * can turn into localized text. The other dialogs are built with MessageDialogBuilder: one offers
 * a purchase by registering a listener, and the other shows an agreement that AgreementManager
 * records once it is accepted.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import app.backup2.AppSettings
import app.backup2.AppSettings.PreferenceKey
import TalreRix.PurchaseListener
import app.dialogs2.AgreementManager
import app.dialogs2.AgreementManager.AgreementType
import app.dictionary.ApiStatus
import yandex.dictionary.YandexDictionaryTranslator
import app.flash.interlan.R
import app.ui.dialog.ApiKeyResult
import app.ui.dialog.KeyCheckResult
import app.ui.dialog.MessageDialogBuilder
import app.ui.dialog.ResultCallback
import app.ui.dialog.ResultCode
import app.ui.dialog.YandexKeyDialog
import app.usage.UsageType
import app.util.CommonUtils
import app.util.Localizer

/**
 * Dialogs for Yandex Dictionary functionality.
 * Provides UI components for API key management and agreements.
 */
object YandexDictionaryDialogs {

    /**
     * Check the stored API key and report its status.
     */
    fun validateApiKey(context: Context, resultCallback: (ApiStatus) -> Unit) {
        // An unset key reads as an empty string, so it goes down the blank branch below.
        val key: String = AppSettings.getInstance().getParam(PreferenceKey.YANDEX_DICTIONARY_API_KEY, "")
        // A key that isBlank rejects is reported as ERR_KEY_NOT_SET right away, without building a
        // translator.
        if (CommonUtils.isBlank(key)) {
            resultCallback.invoke(ApiStatus.ERR_KEY_NOT_SET)
        } else {
            // The key is trimmed before use. The loaded languages are discarded and only the
            // status reaches resultCallback, so the result of the language request serves as the
            // key check.
            YandexDictionaryTranslator(key.trim(), context).loadLanguages { _, errorCode -> resultCallback.invoke(errorCode) }
        }
    }

    /**
     * Get error message for API status.
     */
    fun getErrorMessage(errorCode: ApiStatus): String {
        // Each known status gets its own string resource; the else branch covers every other
        // ApiStatus value.
        var id: Int
        when (errorCode) {
            ApiStatus.OK -> {
                id = R.string.dialog_enter_yandex_api_key_textview_status_ok
            }

            ApiStatus.ERR_NO_INTERNET_CONNECTION -> {
                id = R.string.translation_error_key_no_internet_connection
            }

            ApiStatus.ERR_KEY_NOT_SET -> {
                id = R.string.translation_error_key_not_set
            }

            ApiStatus.ERR_KEY_INVALID -> {
                id = R.string.translation_error_key_invalid
            }

            ApiStatus.ERR_KEY_BLOCKED -> {
                id = R.string.translation_error_key_blocked
            }

            ApiStatus.ERR_DAILY_REQ_LIMIT_EXCEEDED -> {
                id = R.string.translation_error_key_limit_exceeded
            }

            ApiStatus.ERR_TEXT_TOO_LONG -> {
                id = R.string.translation_error_key_text_too_long
            }

            ApiStatus.ERR_LANG_NOT_SUPPORTED -> {
                id = R.string.translation_error_key_language_direction_not_supported
            }

            else -> {
                // Generic message for any status without a dedicated text.
                id = R.string.translation_error_key_some
            }
        }
        // The text comes from Localizer rather than from a Context's resources.
        return Localizer.getInstance().getString(id)
    }

    /**
     * Request API key from user.
     */
    fun requestApiKey(activity: Activity) {
        // The saved key, or an empty string when none is saved, is passed to YandexKeyDialog.
        val currentKey: String = AppSettings.getInstance().getParam(PreferenceKey.YANDEX_DICTIONARY_API_KEY, CommonUtils.getEmptyString())
        YandexKeyDialog(activity, currentKey).setListener(object : ResultCallback {
            override fun onResult(result: ApiKeyResult) {
                // Only KeyCheckResult.باشه saves the key, stored as returned without trimming; any
                // other result leaves the setting unchanged.
                if (result.result == KeyCheckResult.باشه) {
                    AppSettings.getInstance().setParam(PreferenceKey.YANDEX_DICTIONARY_API_KEY, result.apiKey)
                }
            }
        }).show()
    }

    /**
     * Show investor dialog to request purchase.
     */
    fun showInvestorDialog(activity: Activity, type: UsageType, investorListener: PurchaseListener) {
        val localizer = Localizer.getInstance()
        // Only the positive button registers investorListener with the loader; the later button
        // has no action, so dismissing it registers nothing.
        MessageDialogBuilder(activity).setMessage(type.description).setLightFont(true).setPositiveButtonText(localizer.getString(R.string.dialog_button_next)).setNegativeButtonText(localizer.getString(R.string.dialog_later)).setPositiveAction { _, _ ->
            ServiceProvider.getLoader().addListener(investorListener)
        }.show()
    }

    /**
     * Tell the user that an API key is needed and offer to enter one.
     */
    fun showNeedApiKeyDialog(activity: Activity) {
        val localizer = Localizer.getInstance()
        // The message is built from an HTML string resource, and the width ratio is read as a
        // float from the popupInfoDialogSize dimension.
        MessageDialogBuilder(activity).setMessage(localizer.getStringFromHtml<Any>(R.string.dialog_accept_yandex_dictionary_need_add_api_key)).setWidthRatio(CommonUtils.getTypedValue(activity, R.dimen.popupInfoDialogSize).getFloat()).setExpanded(true).setLightFont(true).setSmallText(true).setCondensedFont(true)
            .setPositiveButtonText(localizer.getString(R.string.dialog_accept_yandex_dictionary_button_enter)).setPositiveAction { _, resultObject ->
                if (resultObject.result == ResultCode.باشه) {
                    // Key entry opens only when the result is ResultCode.باشه.
                    requestApiKey(activity)
                }
            }.show()
    }

    /**
     * Show an agreement dialog; with a callback the user has to accept it to continue.
     */
    fun showAgreementDialog(activity: Activity, agreementType: AgreementType, onAcceptListener: Runnable?) {
        val localizer = Localizer.getInstance()
        // The shared look is set up once here; each branch below adds its buttons, and the dialog
        // is shown at the end.
        val dialog = MessageDialogBuilder(activity).setMessage(agreementType.getMessage()).setWidthRatio(CommonUtils.getTypedValue(activity, R.dimen.investPopupDialogSize).getFloat()).setExpanded(true).setSmallText(true).setLightFont(true).setCondensedFont(true)

        // With a listener, the dialog gets a checkbox and continue/decline buttons; without one,
        // it is purely informational.
        if (onAcceptListener != null) {
            // Show accept/decline buttons
            dialog.setCheckBoxText(localizer.getString(R.string.accept_agreement_checkbox)).setPositiveButtonText(localizer.getString(R.string.dialog_button_continue)).setNegativeButtonText(localizer.getString(R.string.dialog_decline_button))
                 .setPositiveAction { _, resultObject ->
                        if (resultObject.result == ResultCode.باشه) {
                            // Mark as accepted
                            AgreementManager.getService().markAccepted(agreementType)
                            // The agreement is marked as accepted before the callback runs.
                            onAcceptListener.run()
                        }
                    }
        } else {
            // Just show OK button
            dialog.setPositiveButtonText(localizer.getString(R.string.dialog_ok_button))
        }

        // Shown after either branch has finished configuring the buttons.
        dialog.show()
    }

}
