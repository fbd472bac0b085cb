/*
 * Builds toasts from a light layout whose background color follows the severity through a theme
 * attribute. The caller sets the public builder fields (message, duration, gravity, font options),
 * then build inflates the layout, tints it, writes the text, applies any font family and wraps
 * everything in a ThemedToast with the builder's gravity, offsets and duration.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.flash.interlan.R
import app.util.CommonUtils

class ThemedToast(private val context: Context) : Toast(context) {

    enum class ToastSeverity {
        INFO, WARNING, ERROR
    }

    class ToastBuilder(private val context: Context, private val messageType: ToastSeverity) {
        var message: CharSequence = CommonUtils.getEmptyString()
        var duration: Int = Toast.LENGTH_SHORT
        var gravity: Int = Gravity.CENTER_HORIZONTAL
        /**
         * These offsets start at 0 and are only read in this builder, so build passes 0 for both.
         */
        private var xOffset: Int = 0
        private var yOffset: Int = 0
        var fontOptions: TextFontInfo? = null
        private lateinit var dialog: ThemedToast

        /**
         * Returns the input typeface unless hasAnyValue() is true. Otherwise condense picks
         * "sans-serif-condensed" and light appends "-light", so both give
         * "sans-serif-condensed-light", and the original style such as bold is kept.
         */
        private fun applyFontOptions(typeface: Typeface, fontOptions: TextFontInfo?): Typeface {
            val res: Typeface = typeface
            if (fontOptions?.hasAnyValue() == true) {
                var fontFamily = if (fontOptions.condenseFont == true)
                    "sans-serif-condensed"
                else
                    "sans-serif"

                if (fontOptions.lightFont == true) {
                    fontFamily += "-light"
                }
                return Typeface.create(fontFamily, typeface.style)
            }
            return res
        }

        fun build(): ThemedToast {
            // Inflate the layout
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with a null parent means that any root layout params in the layout are
            // ignored.
            val layout = inflater.inflate(R.layout.dialog_toast_light, null)

            val gradientDrawable = layout.background
            // The background is tinted only when it is a GradientDrawable; any other background
            // stays as inflated.
            if (gradientDrawable is GradientDrawable) {
                val attrId = when (messageType) {
                    ToastSeverity.ERROR -> R.attr.colorToastErrorBackgroundDialog
                    ToastSeverity.WARNING -> R.attr.colorToastWarningBackgroundDialog
                    ToastSeverity.INFO -> R.attr.colorToastInfoBackgroundDialog
                }
                gradientDrawable.setColor(CommonUtils.getThemeAttrData(context, attrId))
            }

            val textView = layout.findViewById<TextView>(R.id.text)
            if (textView != null) {
                textView.text = message
                if (fontOptions != null) {
                    textView.setTypeface(applyFontOptions(textView.typeface, fontOptions))
                }
            }

            // Each call to build creates a new toast and overwrites the stored reference.
            dialog = ThemedToast(context)
            dialog.setGravity(gravity, xOffset, yOffset)
            dialog.setDuration(duration)
            // A custom view replaces the toast's default text view, so the message appears only
            // through the inflated layout.
            dialog.view = layout
            return dialog
        }
    }
}
