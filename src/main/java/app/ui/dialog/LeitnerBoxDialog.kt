/*
 * Shows a non-cancelable dialog where the user retunes one Leitner box: a review delay in whole
 * days and a progress value, each on a seek bar bounded by the neighboring boxes of the same
 * category. create2 must run first, because it assigns the lateinit views and calls the two setup
 * methods that fill the min and max fields. Both seek bars hold offsets from their minimum, so the
 * labels and the currentDelayMs and currentProgress getters add that minimum back. The positive
 * button reports those values in a LeitnerResult, while the negative button reports only
 * DialogButton.لغو.
 */
package app.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.flash.interlan.R
import app.util.CommonUtils
import app.util.Localizer
import com.syladex.flashcards.main.ActivityHost
import com.syladex.fc.statistic.model.StatisticItem
import java.util.concurrent.TimeUnit

class LeitnerBoxDialog(private val parentScreen: ActivityHost, private val box: StatisticItem) : DialogBase<LeitnerResult>(parentScreen.activity) {

    private lateinit var dialog: Dialog
    private lateinit var textViewBoxName: TextView
    private lateinit var textViewDelay: TextView
    private lateinit var textViewProgress: TextView
    private lateinit var seekBarDelay: SeekBar
    private lateinit var seekBarProgress: SeekBar
    /**
     * The setup methods fill these absolute bounds in days and progress units, and the seek bars
     * store only offsets above the minimums.
     */
    private var delayDays = 0
    private var minDelayDays = 0
    private var maxDelayDays = 0
    private var progressValue = 0
    private var minProgress = 0
    private var maxProgress = 0

    override fun create2(): Dialog {
        // Initialize dialog
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.dialog_leitner_box)
            // The transparent window background lets the layout's own drawable define the visible
            // shape, and window!! throws if the dialog has no window.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Initialize views
        dialog.findViewById<ImageView>(R.id.imageview_close)?.apply {
            // The close icon shows only when closeButtonVisible is set, and its click just
            // dismisses without notifying any listener.
            visibility = if (closeButtonVisible) View.VISIBLE else View.GONE
            setOnClickListener { dismissOnClose(it) }
        }

        textViewBoxName = dialog.findViewById(R.id.textview_box_name)
        textViewDelay = dialog.findViewById(R.id.textview_delay)
        textViewProgress = dialog.findViewById(R.id.textview_progress)
        seekBarDelay = dialog.findViewById(R.id.seekbar_delay)
        seekBarProgress = dialog.findViewById(R.id.seekbar_progress)

        // Set up box name
        textViewBoxName.text = Localizer.getInstance().getString(R.string.dialog_leitner_box_name, box.order.toString())

        // Set up seekbars
        setupDelaySeekBar()
        // Both setups run only after the views above are found, because they write straight into
        // the labels and seek bars.
        setupProgressSeekBar()

        val layoutRoot = dialog.findViewById<LinearLayout>(R.id.toast_layout_root)
        val inner = dialog.findViewById<LinearLayout>(R.id.toast_layout_root_inner)

        // Set dialog width
        val boxLP = layoutRoot.layoutParams
        // The width is a fraction of the screen width, so 1080 px with a ratio of 0.8 gives 864
        // px; widthRatio!! throws when no ratio was set.
        boxLP.width = (CommonUtils.getScreenWidth(context) * widthRatio!!).toInt()
        layoutRoot.layoutParams = boxLP

        // Set buttons
        val btPositive = dialog.findViewById<Button>(R.id.btPositive)
        val btNegative = dialog.findViewById<Button>(R.id.btNegative)
        // A button without a listener falls back to plain dismissal, so no result is delivered for
        // it.
        val dissmisListener = View.OnClickListener { dismissOnCancel(it) }

        btPositive.visibility = if (this.positiveButtonVisible) View.VISIBLE else View.GONE
        btNegative.visibility = if (this.negativeButtonVisible) View.VISIBLE else View.GONE

        // Setting the transformation method to null drops the all-caps transformation that the
        // button style may apply.
        if (!this.allCaps) {
            btPositive.transformationMethod = null
            btNegative.transformationMethod = null
        }

        positiveButtonText?.let { btPositive.text = it }
        negativeButtonText?.let { btNegative.text = it }

        if (positiveListener != null) {
            btPositive.setOnClickListener { onPositiveClick(it) }
        } else {
            btPositive.setOnClickListener(dissmisListener)
        }

        if (negativeListener != null) {
            btNegative.setOnClickListener { onNegativeClick(it) }
        } else {
            btNegative.setOnClickListener(dissmisListener)
        }

        val tfPositive = btPositive.getTypeface()
        btPositive.setTypeface(createStyledTypefaceWithStyle(tfPositive, positiveButtonStyle))
        val tfNegative = btNegative.getTypeface()
        btNegative.setTypeface(createStyledTypefaceWithStyle(tfNegative, negativeButtonStyle))

        // getDimensionPixelSize yields pixels, so the size is applied as PX to avoid scaling it
        // twice.
        if (smallText) {
            val textSize = CommonUtils.getDimensionPixelSize(context, R.dimen.textSizeForNiceToastSmall).toFloat()
            btPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            btNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        return dialog
    }

    private fun setupDelaySeekBar() {
        val prev = box.category.previousItem(box)
        val next = box.category.nextItem(box)

        // Initialize delay
        delayDays = TimeUnit.MILLISECONDS.toDays(box.time).toInt()
        // toDays truncates, so 3.5 days counts as 3, and the bounds sit one day inside each
        // neighbor to keep the chosen delay strictly between theirs.
        minDelayDays = TimeUnit.MILLISECONDS.toDays(prev?.time ?: 0L).toInt() + 1
        // With no next box, the 2 ms default truncates to 0 days and gives -1, which the block
        // below replaces.
        maxDelayDays = TimeUnit.MILLISECONDS.toDays(next?.time ?: 2L).toInt() - 1
        // A missing or hidden next box no longer caps the delay, so the ceiling becomes 240 days.
        if (next == null || next.isHidden) {
            maxDelayDays = 240
        }

        // For example, prev at 3 days, this box at 5 and next at 10 give min 4 and max 9, so the
        // bar max is 5 and the progress is 1. A box value outside that range is clamped by the
        // seek bar.
        seekBarDelay.max = maxDelayDays - minDelayDays
        seekBarDelay.progress = delayDays - minDelayDays
        val delayText = { progress: Int ->
            val days = progress + minDelayDays
            Localizer.getInstance().getQuantityString(R.plurals.dialog_leitner_box_delay, days, days)
        }

        seekBarDelay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                textViewDelay.text = delayText(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // The first label is set by hand, because the listener is attached only after the progress
        // was assigned.
        textViewDelay.text = delayText(delayDays - minDelayDays)
    }

    private fun setupProgressSeekBar() {
        val prev = box.category.previousItem(box)
        val next = box.category.nextItem(box)

        // Initialize progress
        progressValue = box.progress
        // The same one-inside-each-neighbor rule applies: prev 20 and next 50 give a range of 21
        // to 49, so the bar max is 28.
        minProgress = (prev?.progress ?: 0) + 1
        maxProgress = (next?.progress ?: 2) - 1

        seekBarProgress.max = maxProgress - minProgress
        seekBarProgress.progress = progressValue - minProgress
        val progressText = { progress: Int ->
            val percentage = progress + minProgress
            Localizer.getInstance().getQuantityString(R.plurals.dialog_leitner_box_progress, percentage, percentage)
        }

        seekBarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                textViewProgress.text = progressText(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        textViewProgress.text = progressText(progressValue - minProgress)
    }

    /**
     * Turns the bar offset back into absolute days and then milliseconds: offset 1 with min 4
     * gives 5 days, which is 432,000,000 ms.
     */
    private val currentDelayMs: Long
        get() = TimeUnit.DAYS.toMillis((seekBarDelay.progress + minDelayDays).toLong())

    private val currentProgress: Int
        get() = seekBarProgress.progress + minProgress

    private fun onPositiveClick(v: View) {
        // The values are read from the seek bars before dismissal, and the listener receives the
        // already dismissed dialog.
        val result = LeitnerResult(DialogButton.باشه, currentDelayMs, currentProgress)
        dialog.dismiss()
        positiveListener!!.onResult(dialog, result)
    }

    private fun onNegativeClick(v: View) {
        // Only the button is meaningful here, and delay and progress keep their defaults of 0.
        val result = LeitnerResult(DialogButton.لغو)
        dialog.dismiss()
        negativeListener!!.onResult(dialog, result)
    }

    /**
     * Neither this helper nor dismissOnCancel calls a listener, so close and fallback cancel go
     * unreported.
     */
    private fun dismissOnClose(v: View) {
        dialog.dismiss()
    }

    private fun dismissOnCancel(v: View) {
        dialog.dismiss()
    }
}
