/*
 * Builds a message popup from a fixed layout with an optional title, close icon, check row and
 * positive and negative buttons. Most options come from the DialogBase parent and the rest from
 * its own setters. create2 creates the dialog, fills each view from those options and attaches
 * click handlers. A button whose listener is set dismisses the dialog and then reports a
 * DialogResult2; a button without one, and the close icon, only dismiss. Every handler reads the
 * dialog field that create2 assigns, so they act on the dialog from the latest create2 call.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.flash.interlan.R
import app.util.CommonUtils
import com.syladex.fc.controls.NiceCheckedButton

class MessageDialogBuilder(parent: Context) : DialogBase<DialogResult2>(parent) {

    /**
     * A null message leaves the text view empty.
     */
    private var message: CharSequence? = null
    private var title: CharSequence? = null
    private var widthFactor: Int? = 16
    private var warning: Boolean = false
    private var stackedButtons: Boolean = false
    private var dialog: Dialog? = null

    /**
     * Used for the positive or negative button when that button has no listener; it only
     * dismisses.
     */
    private class NeutralClickHandler(builder: MessageDialogBuilder) : View.OnClickListener {

        private var builder: MessageDialogBuilder = builder

        override fun onClick(view: View) {
            dismissOnNeutral(builder, view)
        }
    }

    private class CloseClickHandler(builder: MessageDialogBuilder) : View.OnClickListener {

        private var builder: MessageDialogBuilder = builder

        override fun onClick(view: View) {
            dismissOnClose(builder, view)
        }
    }

    /**
     * Keeps the check button so the result reports its state at the moment of the click.
     */
    private class PositiveClickHandler(builder: MessageDialogBuilder, button: NiceCheckedButton) : View.OnClickListener {

        private var builder: MessageDialogBuilder = builder
        private var button: NiceCheckedButton = button

        override fun onClick(view: View) {
            confirmWithCheck(builder, button, view)
        }
    }

    /**
     * Same as the positive handler, but reports to the negative listener.
     */
    private class NegativeClickHandler(builder: MessageDialogBuilder, button: NiceCheckedButton) : View.OnClickListener {

        private var builder: MessageDialogBuilder = builder
        private var button: NiceCheckedButton = button

        override fun onClick(view: View) {
            confirmNegative(builder, button, view)
        }
    }

    fun setMessage(message: CharSequence): MessageDialogBuilder {
        this.message = message
        return this
    }

    fun setTitle(text: CharSequence): MessageDialogBuilder {
        this.title = text
        return this
    }

    /**
     * Shows the message in the theme's warning text colour.
     */
    fun setWarning(): MessageDialogBuilder {
        this.warning = true
        return this
    }

    /**
     * Puts the buttons one under the other instead of side by side.
     */
    fun setStackedButtons(stacked: Boolean): MessageDialogBuilder {
        this.stackedButtons = stacked
        return this
    }

    /**
     * Steps run in order on the newly created dialog; every view looked up without a null check
     * must be in the layout, or its first use throws.
     */
    override fun create2(): Dialog {
        val context: Context = this.context
        dialog = Dialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the back key does not close it; the buttons and the close icon do.
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.dialog_popup)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        val imageViewClose = dialog!!.findViewById<ImageView>(R.id.imageview_close)
        // The close icon is optional in the layout; when present it follows closeButtonVisible and
        // only dismisses.
        imageViewClose?.let {
            imageViewClose.visibility = if (closeButtonVisible) View.VISIBLE else View.GONE
            imageViewClose.setOnClickListener(CloseClickHandler(this@MessageDialogBuilder))
        }
        val modalTitle = dialog!!.findViewById<TextView>(R.id.tvTitle)
        // Without a title the title view is hidden.
        if (title != null) {
            modalTitle.text = title
        } else {
            modalTitle.visibility = View.GONE
        }
        val tvMessage = dialog!!.findViewById<TextView>(R.id.text_Message)
        // Expanded messages get clickable links, others scroll.
        if (expanded == true) {
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            tvMessage.setLinksClickable(true)
        } else {
            tvMessage.movementMethod = ScrollingMovementMethod.getInstance()
        }
        tvMessage.text = message
        if (warning) {
            tvMessage.setTextColor(CommonUtils.getThemeAttrData(context, R.attr.colorForWarningText))
        }
        val linearlayoutNeverShowAgain = dialog!!.findViewById<LinearLayout>(R.id.linearlayout_never_show_again)
        val tvNeverShowAgain = dialog!!.findViewById<TextView>(R.id.textview_never_show_again)
        val checkButt = dialog!!.findViewById<NiceCheckedButton>(R.id.nicecheckbutton_never_show_again)
        // The check row shows when checkBoxEnabled is set, otherwise only when cancelable, and the
        // box always starts unchecked.
        if (checkBoxEnabled) {
            linearlayoutNeverShowAgain.visibility = View.VISIBLE
            tvNeverShowAgain.text = checkBoxText
            checkButt.setChecked(false)
        } else {
            linearlayoutNeverShowAgain.visibility = if (cancelable) View.VISIBLE else View.GONE
            checkButt.setChecked(false)
        }
        val toastLayout = dialog!!.findViewById<LinearLayout>(R.id.toast_layout_root)
        val toastLayoutInner = dialog!!.findViewById<LinearLayout>(R.id.toast_layout_root_inner)
        val layoutParams = toastLayout.layoutParams
        // widthRatio must be non-null; for example 0.9 of a 1080 px screen gives 972 px.
        layoutParams.width = (CommonUtils.getScreenWidth(context) * widthRatio!!).toInt()
        toastLayout.setLayoutParams(layoutParams)
        val buttonPositive = dialog!!.findViewById<Button>(R.id.btPositive)
        val buttonNegative = dialog!!.findViewById<Button>(R.id.btNegative)
        // One shared handler serves whichever buttons have no listener.
        val clickHandler = NeutralClickHandler(this@MessageDialogBuilder)
        buttonPositive.visibility = if (positiveButtonVisible) View.VISIBLE else View.GONE
        buttonNegative.visibility = if (negativeButtonVisible) View.VISIBLE else View.GONE
        // Assumes the positive button's parent is a LinearLayout; the cast throws otherwise.
        if (stackedButtons) {
            (buttonPositive.parent as LinearLayout).orientation = LinearLayout.VERTICAL
        }
        // Clearing the transformation method makes the labels show in the case they were given.
        if (!allCaps) {
            buttonPositive.transformationMethod = null
            buttonNegative.transformationMethod = null
        }
        positiveButtonText?.let {
            buttonPositive.text = it
        }
        negativeButtonText?.let {
            buttonNegative.text = it
        }
        // Tapping the label toggles the box too.
        tvNeverShowAgain.setOnClickListener { view -> toggleChecked(checkButt, view) }
        // With the check row in use, the positive button starts disabled and then follows the box:
        // ticking enables it, unticking disables it.
        if (checkBoxEnabled) {
            buttonPositive.setEnabled(false)
            checkButt.setOnCheckedChangeListener { view, checked -> setButtonEnabled(buttonPositive, view, checked) }
        }
        if (positiveListener != null) {
            buttonPositive.setOnClickListener(PositiveClickHandler(this@MessageDialogBuilder, checkButt))
        } else {
            buttonPositive.setOnClickListener(clickHandler)
        }
        if (negativeListener != null) {
            buttonNegative.setOnClickListener(NegativeClickHandler(this@MessageDialogBuilder, checkButt))
        } else {
            buttonNegative.setOnClickListener(clickHandler)
        }
        modalTitle.typeface = createStyledTypeface(modalTitle.typeface)
        tvMessage.typeface = createStyledTypeface(tvMessage.typeface)
        tvNeverShowAgain.typeface = createStyledTypeface(tvNeverShowAgain.typeface)
        // Buttons pass their own style values to the typeface helper, unlike the three text views.
        buttonPositive.typeface = createStyledTypefaceWithStyle(buttonPositive.typeface, positiveButtonStyle)
        buttonNegative.typeface = createStyledTypefaceWithStyle(buttonNegative.typeface, negativeButtonStyle)
        // One pixel size from the small-text dimension goes to all five text views.
        if (smallText) {
            val textSizeStyle = CommonUtils.getDimensionPixelSize(context, R.dimen.textSizeForNiceToastSmall)
            modalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStyle.toFloat())
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStyle.toFloat())
            tvNeverShowAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStyle.toFloat())
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStyle.toFloat())
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStyle.toFloat())
        }
        // the close icon takes the top space, so the inner layout drops its top padding
        if (imageViewClose != null && imageViewClose.visibility != View.GONE && toastLayoutInner != null) {
            toastLayoutInner.setPadding(toastLayoutInner.paddingLeft, 0, toastLayoutInner.paddingRight, toastLayoutInner.paddingBottom)
        }
        return dialog!!
    }

    companion object {
        /**
         * The check state is copied only when cancelable; otherwise isChecked stays false. The
         * dialog is dismissed before the listener runs. This handler is attached only when
         * negativeListener is set, so the !! holds.
         */
        private fun confirmNegative(builder: MessageDialogBuilder, checkButt: NiceCheckedButton, view: View) {
            val result = DialogResult2()
            if (builder.cancelable) {
                result.isChecked = checkButt.isChecked
            }
            builder.dialog!!.dismiss()
            val listener = builder.negativeListener!!
            listener.onResult(builder.dialog!!, result)
        }

        /**
         * Same steps as confirmNegative, reporting to positiveListener instead.
         */
        private fun confirmWithCheck(builder: MessageDialogBuilder, checkButt: NiceCheckedButton, view: View) {
            val result = DialogResult2()
            if (builder.cancelable) {
                result.isChecked = checkButt.isChecked
            }
            builder.dialog!!.dismiss()
            val listener = builder.positiveListener!!
            listener.onResult(builder.dialog!!, result)
        }

        /**
         * The close icon and listener-less buttons only dismiss; no listener hears of it.
         */
        private fun dismissOnClose(builder: MessageDialogBuilder, view: View) {
            builder.dialog!!.dismiss()
        }

        private fun dismissOnNeutral(builder: MessageDialogBuilder, view: View) {
            builder.dialog!!.dismiss()
        }

        private fun setButtonEnabled(button: Button, view: View, enabled: Boolean) {
            button.setEnabled(enabled)
        }

        /**
         * Flips the current checked state.
         */
        private fun toggleChecked(checkButt: NiceCheckedButton, view: View) {
            val newValue = if (checkButt.isChecked == true) false else true
            checkButt.setChecked(newValue, true)
        }
    }

}
