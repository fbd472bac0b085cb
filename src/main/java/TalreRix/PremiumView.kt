/*
 * Shows PremiumPresenter's dialogs in the activity in front, which it takes from the application
 * as an ActivityAccess. When billing fails, it shows the store's answer; otherwise it lists the
 * offered products with their prices. The product the user picks goes back through the caller's
 * onPick callback, and this class starts no purchase itself.
 */
package TalreRix

import android.app.Activity
import android.app.Application
import app.adapters.SummaryArrayAdapter
import app.billing.ProductId
import app.data.transfer.MessageDialogs
import app.flash.interlan.R
import app.ui.dialog.MessageDialogBuilder
import app.ui.dialog.PopupListDialog
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger
import com.android.billingclient.api.BillingResult
import com.syladex.billing.common.SkuInfo
import com.syladex.flashcards.main.ActivityAccess

/**
 * The premium screens' side of PremiumPresenter.
 */
class PremiumView(
    private val application: Application,
    private val localizer: Localizer,
    private val log: Logger,
    private val utils: CommonUtils
) {
    private var presenter: PremiumPresenter? = null

    fun setPresenter(presenter: PremiumPresenter) {
        this.presenter = presenter
    }

    /**
     * The activity in front, where the offer opens; null while none is.
     */
    val activity: Activity?
        get() = (application as ActivityAccess).currentActivity

    /**
     * Tells the user that premium can't be bought, in the store's own words.
     */
    fun showStoreAnswer(activity: Activity, result: BillingResult) {
        // A result whose debug message is empty shows its response code as digits, so the dialog
        // never shows a blank answer.
        val answer = result.debugMessage.ifEmpty { result.responseCode.toString() }
        MessageDialogBuilder(activity)
            .setMessage(localizer.getFormatted(R.string.premium_offer_store_answer, answer))
            .setPositiveButtonText(localizer.getString(R.string.dialog_ok_button))
            .show()
    }

    /**
     * The buy dialog: the store's products with their prices; the one picked goes to onPick.
     */
    fun showOffer(activity: Activity, offered: List<Pair<ProductId, SkuInfo>>, onPick: (ProductId) -> Unit) {
        // With nothing offered, an info dialog stands in for an empty popup and onPick is never
        // called.
        if (offered.isEmpty()) {
            MessageDialogs.showInfoDialog(activity, R.string.premium_offer_nothing_to_buy)
            return
        }
        // Each item carries its product as payload and keeps the order of offered, so a picked
        // row's position maps straight back to its product.
        val items = offered.map { (product, sku) ->
            when (product.type) {
                // Monthly and yearly products get a summary with the price in it; any other type
                // shows the bare price as its summary, under the lifetime title.
                ProductId.Type.ONE_MONTH -> SummaryArrayAdapter.SummaryItem(localizer.getString(R.string.pref_premium_settings_subscription_2020_one_month),
                    localizer.getFormatted(R.string.pref_premium_settings_subscription_2020_one_month_summary, sku.price), product)
                ProductId.Type.ONE_YEAR -> SummaryArrayAdapter.SummaryItem(localizer.getString(R.string.pref_premium_settings_subscription_2021_one_year),
                    localizer.getFormatted(R.string.pref_premium_settings_subscription_2021_one_year_summary, sku.price), product)
                else -> SummaryArrayAdapter.SummaryItem(localizer.getString(R.string.pref_premium_settings_life_time_2017), sku.price, product)
            }
        }
        val adapter = SummaryArrayAdapter(activity, R.layout.item_popup_string_with_summary, items)
        // A negative position means no row was picked and is ignored.
        PopupListDialog(activity, adapter).setListener { selection ->
            if (selection.position >= 0) onPick(items[selection.position].payload as ProductId)
        }.show()
    }
}
