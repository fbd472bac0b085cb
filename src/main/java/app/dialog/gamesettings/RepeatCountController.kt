/*
 * Backs a dialog settings page that sets a whole-number recall timer limit and the visualization
 * of the CHECK_IT exercise for one learning mode. create finds the views, fills the spinner with
 * three labels and wires both buttons in every mode. load shows the stored limit and
 * visualization. apply writes and saves both only for Choice.باشه, and notifies the listener for
 * every choice. The limit lives as text in the value view between clicks, and create must run
 * first because the views are lateinit.
 */
package app.dialog.gamesettings

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import app.adapters.TextArrayAdapter
import app.flash.interlan.R
import app.learning.config.LearningMode
import app.util.Localizer
import com.syladex.fc.game.learn.field.layout.VisualizationType
import com.syladex.fc.game.learn.sort.GameVisualizationSettings
import com.syladex.fc.statistic.model.ExerciseType

class RepeatCountController(
    private val dialog: Dialog,
    private val settings: GameVisualizationSettings,
    private val gameTypeMode: LearningMode,
    private val listener: DialogFactory.ResultCallback
) : GameSettingsPage {
    private lateinit var decreaseButton: ImageView
    private lateinit var increaseButton: ImageView
    private lateinit var valueView: TextView

    private lateinit var prioritySpinner: Spinner
    private lateinit var priorityAdapter: TextArrayAdapter<String>

    private val context: Context = dialog.context
    private val localizer: Localizer = Localizer.getInstance()

    /**
     * Spinner labels, in an order whose positions are treated as VisualizationType ids: load
     * selects position i.id, and apply passes selectedItemId to fromId.
     */
    private val items: ArrayList<String> = ArrayList()

    init {
        var s = localizer.getString(VisualizationType.TEXT_IMAGE.resourceId)
        items.add(s)
        s = localizer.getString(VisualizationType.IMAGE.resourceId)
        items.add(s)
        s = localizer.getString(VisualizationType.TEXT.resourceId)
        items.add(s)
    }

    /**
     * There is no upper bound: "9" becomes "10".
     */
    private fun incrementValue(view: View) {
        val value = 1 + valueView.text.toString().toInt()
        valueView.text = value.toString()
    }

    // The value never goes below 1
    private fun decrementValue(view: View) {
        // A value of 1 stays 1. A stored value of 0 or less is left as loaded.
        var value = valueView.text.toString().toInt()
        if (value > 1) {
            value -= 1
        }
        valueView.text = value.toString()
    }

    override fun apply(res: DialogFactory.Choice) {
        val result = DialogFactory.Result()
        result.choice = res
        result.session = settings

        // Edits a copy, so nothing reaches the settings unless the choice is accepted. If fromId
        // returns null, the CHECK_IT entry is removed.
        val result3: MutableMap<ExerciseType, VisualizationType> = LinkedHashMap()
        val v: MutableMap<ExerciseType, VisualizationType> = settings.getFieldVisualization(gameTypeMode)
        result3.putAll(v)
        val selection: VisualizationType? = VisualizationType.fromId(prioritySpinner.selectedItemId.toInt())
        if (selection != null) {
            result3[ExerciseType.CHECK_IT] = selection
        } else {
            result3.remove(ExerciseType.CHECK_IT)
        }

        if (res === DialogFactory.Choice.باشه) {
            // Parses the counter text with toInt. Text that is not a whole number throws
            // NumberFormatException.
            result.session.setRecallTimerLimit(gameTypeMode, valueView.text.toString().toInt())
            result.session.setFieldVisualization(gameTypeMode, result3)
            result.session.saveAll()
        }

        listener.onResult(result)
    }

    override fun load() {
        valueView.text = settings.getRecallTimerLimit(gameTypeMode).toString()
        val v = settings.getFieldVisualization(gameTypeMode)
        val key = ExerciseType.CHECK_IT

        // With no CHECK_IT entry, the spinner keeps its current selection.
        if (v.containsKey(key)) {
            val i: VisualizationType = v[key]!!
            prioritySpinner.setSelection(i.id)
        }
    }

    override fun create() {
        decreaseButton = dialog.findViewById(R.id.imageview_decrease)
        increaseButton = dialog.findViewById(R.id.imageview_increase)
        valueView = dialog.findViewById(R.id.textview_pronounciation_pause)


        prioritySpinner = dialog.findViewById(R.id.spinner_priority)

        priorityAdapter = TextArrayAdapter(context, R.layout.item_spinner_string, R.layout.item_popup_string, items)
        prioritySpinner.adapter = priorityAdapter

        increaseButton.setOnClickListener(OptionClickListener(this))
        decreaseButton.setOnClickListener(OptionResetListener(this))
    }

    // Targets of OptionClickListener and OptionResetListener
    companion object {
        @JvmStatic
        fun onIncreaseClick(owner: RepeatCountController, view: View) {
            owner.incrementValue(view)
        }

        @JvmStatic
        fun onDecreaseClick(owner: RepeatCountController, view: View) {
            owner.decrementValue(view)
        }
    }
}
