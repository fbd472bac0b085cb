/*
 * Shows a list of spaced-repetition boxes in a custom Dialog and lets the user edit a box's delay
 * and progress through a LeitnerBoxDialog. create2 builds the view and keeps the Dialog in a field
 * that the click handlers and both dispatch methods dismiss. It styles the title and buttons from
 * the options stored in DialogBase. An edit applies only for premium users; otherwise a purchase
 * is requested, and once it completes this dialog reports NEED_TO_BUY with the product to its
 * positive listener.
 */
package app.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import TalreRix.PurchaseListener
import app.dialogs.ServiceProvider
import app.flash.interlan.R
import app.billing.ProductId
import app.util.CommonUtils
import app.util.Localizer
import com.syladex.flashcards.main.ActivityHost
import com.syladex.fc.statistic.model.StatisticList

class SpaceRepetitionBoxDialog(private val parent: ActivityHost, private var boxes: StatisticList) : DialogBase<PurchaseResult>(parent.activity) {

    private var title: CharSequence? = null
    /**
     * Set by create2. The handlers below dereference it with !!, so they only work after create2
     * has run.
     */
    private var dialog: Dialog? = null

    fun setTitle(title: CharSequence): SpaceRepetitionBoxDialog {
        this.title = title
        return this
    }

    override fun create2(): Dialog {
        val createDialog = Dialog(context)
        this.dialog = createDialog
        createDialog.requestWindowFeature(1)
        // Made non-cancelable, so back presses and outside touches don't close it.
        createDialog.setCancelable(false)
        createDialog.setContentView(R.layout.dialog_space_repetition)
        createDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        val closeView = createDialog.findViewById<ImageView>(R.id.imageview_close)
        closeView?.let {
            it.visibility = if (closeButtonVisible) View.VISIBLE else View.GONE
            it.setOnClickListener { view -> onDismissClicked(view) }
        }
        val listViewBoxes = createDialog.findViewById<ListView>(R.id.listview_boxes)
        val list = ArrayList<BoxItem>()
        // Only boxes with a zero counter that are neither enabled nor hidden get a row, so row
        // positions index this filtered list, not boxes.items.
        for (item in boxes.items) {
            if (item.counter == 0 && !item.isEnabled && !item.isHidden) {
                list.add(BoxItem(item))
            }
        }

        val adapter = BoxAdapter(parent.activity, list)
        listViewBoxes.adapter = adapter
        // Shared by row clicks and by the edit text in each row. It opens a LeitnerBoxDialog for
        // the picked box, and a positive result with DialogButton.باشه either saves the new delay
        // and progress at once or starts a purchase.
        val onItemPressListener = { position: Int -> val boxItem: BoxItem = list[position]
            LeitnerBoxDialog(parent, boxItem.box).setPositiveAction { diag, dialogResult ->
                if (dialogResult.result == DialogButton.باشه) {
                    if (ServiceProvider.getLoader().isPremium()) {
                        // Writes the edit into the StatisticItem itself. BoxItem reads that item
                        // on each access, so notifyDataSetChanged is enough to show the new
                        // values.
                        boxItem.box.setDuration(dialogResult.delay)
                        boxItem.box.setCount(dialogResult.progress)
                        boxItem.box.close()
                        adapter.notifyDataSetChanged()
                        listViewBoxes.invalidate()
                    } else {
                        ServiceProvider.getLoader().requestPurchase(object : PurchaseListener {
                            override fun onPurchaseCompleted(skuProductId: ProductId) {
                                // On success the Leitner dialog is dismissed and the product is
                                // passed on through dispatchSkuPurchase; onPurchaseFailed does
                                // nothing.
                                diag.dismiss()
                                this@SpaceRepetitionBoxDialog.dispatchSkuPurchase(skuProductId)
                            }
                            override fun onPurchaseFailed(productId: ProductId) {}
                        })
                    }
                }
            }.setNegativeButtonText(Localizer.getInstance().getString(R.string.dialog_cancel_button)).create2().show() }
        adapter.setItemListener(object : BoxAdapter.ItemSelectListener {
            override fun onItemSelected(position: Int) {
                onItemPressListener(position)
            }
        })
        listViewBoxes.onItemClickListener = AdapterView.OnItemClickListener { parentView, itemView, position, id ->
            onItemPressed(onItemPressListener, parentView, itemView, position, id)
        }

        val tvTitle = createDialog.findViewById<TextView>(R.id.tvTitle)
        title?.let {
            tvTitle.text = it
        } ?: kotlin.run {
            tvTitle.visibility = View.GONE
        }
        val linearLayout = createDialog.findViewById<LinearLayout>(R.id.toast_layout_root)
        val innerLayout = createDialog.findViewById<LinearLayout>(R.id.toast_layout_root_inner)
        val layoutParams = linearLayout.layoutParams
        // The width is the screen width times widthRatio; for example, 1080 px * 0.8 gives 864 px.
        layoutParams.width = (CommonUtils.instance.getScreenWidth(context).toFloat() * widthRatio!!).toInt()
        linearLayout.layoutParams = layoutParams
        val positiveButton = createDialog.findViewById<Button>(R.id.btPositive)
        val negativeButton = createDialog.findViewById<Button>(R.id.btNegative)
        val dismissListener = View.OnClickListener { onCloseClicked(it) }
        positiveButton.visibility = if (positiveButtonVisible) View.VISIBLE else View.GONE
        negativeButton.visibility = if (negativeButtonVisible) View.VISIBLE else View.GONE
        if (!allCaps) {
            positiveButton.transformationMethod = null
            negativeButton.transformationMethod = null
        }
        positiveButtonText?.let {
            positiveButton.text = it
        }
        negativeButtonText?.let {
            negativeButton.text = it
        }
        // Without a listener a button only dismisses the dialog. With one, it goes through
        // dispatchResult, which also dismisses.
        if (positiveListener != null) {
            positiveButton.setOnClickListener { onOkClicked(it) }
        } else {
            positiveButton.setOnClickListener(dismissListener)
        }
        if (negativeListener != null) {
            negativeButton.setOnClickListener { onCancelClicked(it) }
        } else {
            negativeButton.setOnClickListener(dismissListener)
        }
        tvTitle.typeface = createStyledTypeface(tvTitle.typeface)
        positiveButton.typeface = createStyledTypefaceWithStyle(positiveButton.typeface, positiveButtonStyle)
        negativeButton.typeface = createStyledTypefaceWithStyle(negativeButton.typeface, negativeButtonStyle)
        // The one small-size dimension is applied in pixels to the title and to both buttons.
        if (smallText) {
            val textSize = CommonUtils.instance.getDimensionPixelSize(context, R.dimen.textSizeForNiceToastSmall).toFloat()
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (closeView.visibility != View.GONE && innerLayout != null) {
            innerLayout.setPadding(innerLayout.paddingLeft, 0, innerLayout.paddingRight, innerLayout.paddingBottom)
        }
        return createDialog
    }

    private fun onDismissClicked(view: View) {
        dialog!!.dismiss()
    }

    private fun onItemPressed(onItemPressListener: (position: Int) -> Unit, parentView: AdapterView<*>, itemView: View, position: Int, id: Long) {
        onItemPressListener(position)
    }

    private fun onCloseClicked(view: View) {
        dialog!!.dismiss()
    }

    private fun onOkClicked(view: View) {
        dispatchResult(DialogResult7.باشه)
    }

    private fun onCancelClicked(view: View) {
        dispatchResult(DialogResult7.لغو)
    }

    /**
     * Dismisses first, then passes the same Dialog to the listener. Any result other than
     * DialogResult7.باشه or DialogResult7.لغو only dismisses.
     */
    fun dispatchResult(result: DialogResult7) {
        dialog!!.dismiss()
        when (result) {
            DialogResult7.باشه -> {
                positiveListener?.onResult(dialog!!, PurchaseResult(result))
            }
            DialogResult7.لغو -> {
                negativeListener?.onResult(dialog!!, PurchaseResult(result))
            }
            else -> {
            }
        }
    }

    /**
     * Called after a purchase completes. It reports DialogResult7.NEED_TO_BUY with the bought
     * product to the positive listener, not the negative one.
     */
    fun dispatchSkuPurchase(skuToBuy: ProductId) {
        dialog?.dismiss()
        positiveListener?.onResult(dialog!!, PurchaseResult(DialogResult7.NEED_TO_BUY, skuToBuy))
    }
}
