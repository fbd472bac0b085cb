/*
 * Creates one-off custom toasts: it inflates a layout, tints its background by message type
 * through a theme attribute, writes the text into the view with id text, and returns a vertically
 * centered Toast with the given duration. It uses the same severity-to-attribute mapping as
 * ThemedToast but a different layout.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.flash.interlan.R
import app.util.CommonUtils

object ToastFactory {

    enum class ToastMessageType {
        INFO, WARNING, ERROR
    }

    /**
     * The suppression covers assigning a custom view to the toast, which the platform has
     * deprecated.
     */
    @Suppress("DEPRECATION")
    fun makeToast(context: Context, text: CharSequence, duration: Int, messageType: ToastMessageType): Toast {
        // Inflate the layout
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.dialog_toast, null)

        val gradientDrawable = layout.background
        if (gradientDrawable is GradientDrawable) {
            val attrId = when (messageType) {
                ToastMessageType.ERROR -> R.attr.colorToastErrorBackgroundDialog
                ToastMessageType.WARNING -> R.attr.colorToastWarningBackgroundDialog
                ToastMessageType.INFO -> R.attr.colorToastInfoBackgroundDialog
            }
            gradientDrawable.setColor(CommonUtils.getThemeAttrData(context, attrId))
        }
        // Set the text of the toast
        val textView = layout.findViewById<TextView>(R.id.text)
        textView.text = text

        // Create and return the toast
        return Toast(context).apply {
            // Gravity is fixed to the vertical center with zero offsets, whatever the caller
            // wants.
            setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            setDuration(duration)
            this.view = layout
        }
    }
}
