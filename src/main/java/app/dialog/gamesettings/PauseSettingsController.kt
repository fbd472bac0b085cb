/*
 * Backs a page inside a dialog that picks how the LEARN_IT exercise is shown and, in player mode,
 * sets two pauses in half-second steps. create finds the views and wires the spinner and buttons.
 * load copies the stored settings into those views. apply reads them back and passes a Result to
 * the listener. All views are lateinit, so create must run before load or apply. Between clicks
 * the pauses exist only as seconds in the text views, and they are stored as milliseconds.
 */
package app.dialog.gamesettings

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.adapters.TextArrayAdapter
import app.flash.interlan.R
import app.learning.config.LearningMode
import app.util.Localizer
import com.syladex.fc.game.learn.field.layout.VisualizationType
import com.syladex.fc.game.learn.sort.GameVisualizationSettings
import com.syladex.fc.statistic.model.ExerciseType
import kotlin.math.roundToInt

class PauseSettingsController(
    private val dialog: Dialog,
    private val settings: GameVisualizationSettings,
    private val gameTypeMode: LearningMode,
    private val listener: DialogFactory.ResultCallback
) : GameSettingsPage {
    private lateinit var prioritySpinner: Spinner
    private lateinit var priorityAdapter: TextArrayAdapter<String>
    private lateinit var increaseButton: ImageView
    private lateinit var decreaseButton: ImageView
    private lateinit var pauseValueView: TextView
    private lateinit var cardsPauseDecreaseButton: ImageView
    private lateinit var cardsPauseIncreaseButton: ImageView
    private lateinit var cardsPauseValueView: TextView

    private val context: Context = dialog.context
    private val localizer: Localizer = Localizer.getInstance()

    /**
     * Spinner labels for TEXT_IMAGE, IMAGE and TEXT, in that order. load selects the position
     * equal to the stored VisualizationType id, and apply passes selectedItemId to
     * VisualizationType.fromId, so spinner positions and ids are treated as the same number.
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
     * The text view holds the only copy of the value. Each click parses it, adds 0.5 and writes it
     * back, for example "2" becomes 2.0, then 2.5, then "2.5". There is no upper bound.
     */
    private fun incrementPause(view: View) {
        var value: Float = parseSeconds(pauseValueView.text.toString())
        value += 0.5f
        pauseValueView.text = formatSeconds(value)
    }

    /**
     * Subtracts only from 1.0 or more, so stepping down stops at 0.5: 1 becomes 0.5, and 0.5 stays
     * 0.5. A smaller value loaded from settings, such as 0.25, is left unchanged.
     */
    private fun decrementPause(view: View) {
        var value: Float = parseSeconds(pauseValueView.text.toString())
        if (value >= 1.0f) {
            value -= 0.5f
        }
        pauseValueView.text = formatSeconds(value)
    }

    private fun incrementCardsPause(view: View) {
        var value: Float = parseSeconds(cardsPauseValueView.text.toString())
        value += 0.5f
        cardsPauseValueView.text = formatSeconds(value)
    }

    /**
     * Unlike the pronunciation pause, this value can reach zero: 0.5 becomes 0, and 0 stays 0.
     */
    private fun decrementCardsPause(view: View) {
        var value: Float = parseSeconds(cardsPauseValueView.text.toString())
        if (value >= 0.5f) {
            value -= 0.5f
        }
        cardsPauseValueView.text = formatSeconds(value)
    }

    // Whole numbers are shown without a fractional part
    private fun formatSeconds(value: Float): String {
        return if (value == value.roundToInt().toFloat()) {
            value.roundToInt().toString()
        } else {
            value.toString()
        }
    }


    private fun isPlayerMode(): Boolean {
        return this.gameTypeMode === LearningMode.PLAYER
    }

    /**
     * Reads both forms that formatSeconds writes, such as "2" and "2.5". Text that is not a number
     * makes toFloat throw NumberFormatException.
     */
    private fun parseSeconds(value: String): Float {
        return value.toFloat()
    }


    override fun apply(res: DialogFactory.Choice) {
        val result = DialogFactory.Result()
        result.choice = res
        result.session = settings

        // Works on a copy, so the stored map is changed only through setFieldVisualization below.
        // If fromId returns null, the LEARN_IT entry is dropped instead of keeping its old value.
        val result3: MutableMap<ExerciseType, VisualizationType> = LinkedHashMap()
        val v: MutableMap<ExerciseType, VisualizationType> = settings.getFieldVisualization(gameTypeMode)
        result3.putAll(v)
        val selection: VisualizationType? = VisualizationType.fromId(prioritySpinner.selectedItemId.toInt())
        if (selection != null) {
            result3[ExerciseType.LEARN_IT] = selection
        } else {
            result3.remove(ExerciseType.LEARN_IT)
        }

        if (res === DialogFactory.Choice.باشه) {
            result.session.setFieldVisualization(gameTypeMode, result3)
            // The pauses are written only in player mode, the only mode in which create shows
            // their views and wires their buttons.
            if (isPlayerMode()) {
                // Converts seconds to milliseconds, with toInt truncating: 2.5 becomes 2500.
                val pauseValue = (parseSeconds(pauseValueView.text.toString()) * 1000.0f).toInt()
                result.session.setPrimaryValue(pauseValue)
                val cardsPauseValue = (parseSeconds(cardsPauseValueView.text.toString()) * 1000.0f).toInt()
                result.session.setSecondaryValue(cardsPauseValue)
            }

            result.session.saveAll()
        }

        // Runs for every choice. The result's session is the same settings object this page edits.
        listener.onResult(result)
    }

    override fun load() {
        val v = settings.getFieldVisualization(gameTypeMode)
        val key = ExerciseType.LEARN_IT

        // With no LEARN_IT entry, the spinner keeps its current selection.
        if (v.containsKey(key)) {
            val i: VisualizationType = v[key]!!
            prioritySpinner.setSelection(i.id)
        }

        if (isPlayerMode()) {
            // Converts milliseconds back to seconds, for example 1500 becomes "1.5" and 2000
            // becomes "2". Outside player mode, the views keep their layout text.
            pauseValueView.text = formatSeconds(settings.primaryValue / 1000f)
            cardsPauseValueView.text = formatSeconds(settings.secondaryValue / 1000f)
        }
    }

    override fun create() {
        decreaseButton = dialog.findViewById(R.id.imageview_decrease)
        increaseButton = dialog.findViewById(R.id.imageview_increase)
        pauseValueView = dialog.findViewById(R.id.textview_pronounciation_pause)
        cardsPauseDecreaseButton = dialog.findViewById(R.id.imageview_pause_between_cards_decrease)
        cardsPauseIncreaseButton = dialog.findViewById(R.id.imageview_pause_between_cards_increase)
        cardsPauseValueView = dialog.findViewById(R.id.textview_cards_pause)
        // The group is optional. Without it, nothing is shown and no pause button is wired. When
        // it is present, it starts hidden, and only player mode shows it and attaches the four
        // listeners.
        val pausesGroup: Group? = dialog.findViewById(R.id.group_pauses)
        if (pausesGroup != null) {
            pausesGroup.visibility = View.GONE
            if (isPlayerMode()) {
                pausesGroup.visibility = View.VISIBLE
                increaseButton.setOnClickListener(FourthActionListener(this))
                decreaseButton.setOnClickListener(SecondActionListener(this))
                cardsPauseIncreaseButton.setOnClickListener(FirstActionListener(this))
                cardsPauseDecreaseButton.setOnClickListener(ThirdActionListener(this))
            }
        }

        prioritySpinner = dialog.findViewById(R.id.spinner_priority)

        priorityAdapter = TextArrayAdapter(context, R.layout.item_spinner_string, R.layout.item_popup_string, items)
        prioritySpinner.adapter = priorityAdapter
    }

    // Targets of the pause buttons' listeners (First..FourthActionListener)
    companion object {
        @JvmStatic
        fun onPauseIncrease(owner: PauseSettingsController, view: View) {
            owner.incrementPause(view)
        }

        @JvmStatic
        fun onPauseDecrease(owner: PauseSettingsController, view: View) {
            owner.decrementPause(view)
        }

        @JvmStatic
        fun onCardsPauseIncrease(owner: PauseSettingsController, view: View) {
            owner.incrementCardsPause(view)
        }

        @JvmStatic
        fun onCardsPauseDecrease(owner: PauseSettingsController, view: View) {
            owner.decrementCardsPause(view)
        }
    }
}
