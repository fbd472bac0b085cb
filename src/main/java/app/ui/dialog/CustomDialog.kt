/*
 * Builds a dialog whose body comes from a caller-chosen layout inflated into a ViewStub, then
 * applies settings to views picked by id. Builder setters only record values in maps and flags.
 * build() creates the dialog, inflates the stub and walks each map against the inflated views.
 * Clicks on views registered with addClickId go through ButtonClickHandler back to
 * Builder.onButtonClick, which may dismiss the dialog and then reports the clicked id to the
 * listener. build() must run before any click, because it assigns the dialog that onButtonClick
 * uses.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.flash.interlan.R
import app.util.CommonUtils

class CustomDialog(parent: Context) : Dialog(parent) {

    /**
     * Receives the dialog and the id that was passed to addClickId for the clicked view.
     */
    fun interface OnButtonClickListener {
        fun onButtonClick(dialog: Dialog, pressedButton: Int)
    }

    /**
     * Carries the registered id with each click, so one listener can tell the clicked views apart.
     */
    private class ButtonClickHandler(builder: CustomDialog.Builder, id: Int) : View.OnClickListener {

        private var builder: CustomDialog.Builder = builder
        private var id: Int = id

        override fun onClick(view: View) {
            builder.onButtonClick(id, view)
        }
    }

    /**
     * Passed to View.setPadding as left, top, right and bottom, in pixels.
     */
    data class Padding(
            val start: Int = 0,
            val top: Int = 0,
            val end: Int = 0,
            val bottom: Int = 0)

    class Builder(private val context: Context) {

        /**
         * Must be set with setLayoutRes before build, which inflates the stub with it.
         */
        private var layoutRes: Int = -1
        /**
         * Each id here must exist in the inflated layout: build assigns the lookup to a non-null
         * View, so a missing id throws.
         */
        private var clickIds: MutableList<Int> = mutableListOf()
        private var clickViews: MutableMap<Int, View> = hashMapOf()
        private var texts: MutableMap<Int, CharSequence> = hashMapOf()
        /**
         * Holds only true values, because setLinkEnabled ignores false.
         */
        private var linkFlags: MutableMap<Int, Boolean> = hashMapOf()
        private var gravities: MutableMap<Int, Int> = hashMapOf()
        private var imageResources: MutableMap<Int, Int> = hashMapOf()
        private var visibilities: MutableMap<Int, Int> = hashMapOf()
        private var paddings: MutableMap<Int, CustomDialog.Padding> = hashMapOf()
        /**
         * Null means not set; applyFont leaves the typeface alone only when both font flags are
         * null.
         */
        private var lightFont: Boolean? = null
        private var condenseFont: Boolean? = null
        private var smallText: Boolean? = null
        private var cancelOnClick: Boolean = true
        private var listener: OnButtonClickListener? = null
        /**
         * Fraction of screen width; the init block replaces this default with a dimension
         * resource.
         */
        private var widthFactor = 0.8f
        /**
         * Assigned by each build call, so after several builds every click handler acts on the
         * newest dialog.
         */
        private lateinit var dialog: CustomDialog

        init {
            widthFactor = CommonUtils.getTypedValue(context, R.dimen.popupDialogSize).float
        }

        /**
         * Dismisses before notifying, so with cancelOnClick the listener gets a dialog that is
         * already dismissed.
         */
        internal fun onButtonClick(id: Int, view: View) {
            if (cancelOnClick) {
                dialog.dismiss();
            }
            this.listener?.onButtonClick(this.dialog, id)
        }

        /**
         * Builds a family name from the two flags and keeps the input's style. Condensed and light
         * both true gives sans-serif-condensed-light, and light true alone gives sans-serif-light.
         * Setting either flag, even to false, switches the family to plain sans-serif or one of
         * those variants.
         */
        private fun applyFont(input: Typeface): Typeface {
            if (condenseFont != null || lightFont != null) {
                var fontFamily: String = if (condenseFont == true) "sans-serif-condensed" else "sans-serif"
                fontFamily = if (lightFont == true) fontFamily + "-light" else fontFamily
                return Typeface.create(fontFamily, input.style)
            }
            return input
        }

        fun setListener(p: OnButtonClickListener?): CustomDialog.Builder {
            this.listener = p
            return this
        }

        fun setImageResource(id: Int, resource: Int): CustomDialog.Builder {
            this.imageResources.put(id, resource)
            return this
        }

        fun setText(id: Int, text: CharSequence): CustomDialog.Builder {
            this.texts.put(id, text)
            return this
        }

        fun setPadding(id: Int, padding: CustomDialog.Padding): CustomDialog.Builder {
            this.paddings.put(id, padding)
            return this
        }

        /**
         * Passing false does not clear an earlier true.
         */
        fun setLinkEnabled(id: Int, enabled: Boolean): CustomDialog.Builder {
            if (enabled) {
                this.linkFlags.put(id, enabled)
            }
            return this
        }

        fun setGravity(id: Int, gravity: Int): CustomDialog.Builder {
            this.gravities.put(id, gravity)
            return this
        }

        fun setVisibility(id: Int, visibility: Int): CustomDialog.Builder {
            this.visibilities.put(id, visibility)
            return this
        }

        fun addClickId(id: Int): CustomDialog.Builder {
            this.clickIds.add(id)
            return this
        }

        fun setLight(b: Boolean): CustomDialog.Builder {
            this.lightFont = b
            return this
        }

        fun setCondensedFont(b: Boolean): CustomDialog.Builder {
            this.condenseFont = b
            return this
        }

        fun setSmallText(b: Boolean): CustomDialog.Builder {
            this.smallText = b
            return this
        }

        fun setLayoutRes(layoutRes: Int): CustomDialog.Builder {
            this.layoutRes = layoutRes
            return this
        }

        fun setCancelOnClick(o: Boolean): CustomDialog.Builder {
            this.cancelOnClick = o
            return this
        }

        /**
         * Overrides the resource default; for example 0.8 on a 1080 px wide screen gives 864 px.
         */
        fun setWidthFactor(c: Float): CustomDialog.Builder {
            this.widthFactor = c
            return this
        }

        fun build(): CustomDialog {
            dialog = CustomDialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancelable, so the back key leaves it open; dismissal comes from a click id or
            // from the caller.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_custom_layout)
            // Transparent window background, so only the layout's own drawing shows.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))

            val toastLayout: LinearLayout = dialog!!.findViewById(R.id.toast_layout_root)
            val stub: ViewStub = dialog.findViewById(R.id.stub)
            val hiddenView: LinearLayout = dialog.findViewById(R.id.linear_layout_for_stub)

            // All later lookups search hiddenView, so only ids inside it are found.
            stub.layoutResource = layoutRes
            stub.inflate()

            clickIds.forEach{ id ->
                val clickView: View = hiddenView.findViewById(id)
                clickView.setOnClickListener(ButtonClickHandler(this, id))
                clickViews.put(id, clickView)
            }

            // Ids that are missing or are not TextViews are skipped; the font and small-size
            // settings reach only views that are given text here.
            texts.keys.forEach { id ->
                val updateView: View? = hiddenView.findViewById(id)
                if (updateView is TextView) {
                    updateView.movementMethod = ScrollingMovementMethod.getInstance()
                    val text: CharSequence? = texts.get(id)
                    updateView.setTypeface(applyFont(updateView.typeface))
                    if (smallText == true) {
                        val textSizeStyle = CommonUtils.getDimensionPixelSize(context, R.dimen.textSizeForNiceToastSmall)
                        updateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStyle.toFloat())
                    }
                    updateView.setText(text)
                }
            }

            // Runs after the text loop, so LinkMovementMethod replaces the scrolling method set
            // there.
            linkFlags.forEach {entry ->
                val updateView: View? = hiddenView.findViewById(entry.key)
                if (updateView is TextView && entry.value) {
                    updateView.setMovementMethod(LinkMovementMethod.getInstance());
                    updateView.setLinksClickable(true);
                }
            }

            // Only ImageViews take a resource; other views with that id are skipped.
            imageResources.keys.forEach { id ->
                val updateView: View? = hiddenView.findViewById(id)
                if (updateView is ImageView) {
                    val resource = imageResources.get(id)!!
                    updateView.setImageResource(resource)
                }
            }

            // Visibility and padding apply to any view type; missing ids are skipped.
            visibilities.keys.forEach { id ->
                val updateView: View? = hiddenView.findViewById(id)
                updateView?.let {
                    val visib = visibilities.get(id)!!
                    updateView.visibility = visib
                }
            }

            paddings.keys.forEach {id ->
                val updateView: View? = hiddenView.findViewById(id)
                updateView?.let {
                    val padding = paddings.get(id)!!
                    updateView.setPadding(padding.start, padding.top, padding.end, padding.bottom)
                }
            }

            // Gravity is applied only to TextViews.
            for ((key, value) in gravities) {
                val updateView: View? = hiddenView.findViewById(key)
                if (updateView is TextView) {
                    updateView.setGravity(value)
                }
            }

            val layoutParams: ViewGroup.LayoutParams = toastLayout.layoutParams
            // Width is the factor times the screen width in pixels, truncated by toInt.
            layoutParams.width = (widthFactor * CommonUtils.getScreenWidth(context)).toInt()
            toastLayout.setLayoutParams(layoutParams)
            return dialog
        }
    }
}
