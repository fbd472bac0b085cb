/*
 * Edits two pair-it display settings for one learning mode: the default field visualization,
 * chosen in a spinner, and the side on which the image appears, chosen with a switch. create()
 * must run first, because it binds the lateinit views that load() and apply() read. load() copies
 * the stored values into the views. apply() writes them back and saves only on باشه, but it always
 * reports the result to the listener.
 */
package app.dialog.gamesettings

import android.app.Dialog
import android.content.Context
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.adapters.TextArrayAdapter
import app.flash.interlan.R
import app.learning.config.LearningMode
import app.util.Localizer
import com.syladex.fc.game.learn.field.layout.VisualizationType
import com.syladex.fc.game.learn.sort.GameVisualizationSettings
import com.syladex.fc.statistic.model.ExerciseType

class PairItSettingsPage(
    private val dialog: Dialog,
    private val settings: GameVisualizationSettings,
    private val gameTypeMode: LearningMode,
    private val listener: DialogFactory.ResultCallback
) :
    GameSettingsPage {
    private val context: Context
    private val localizer = Localizer.getInstance()
    private val fieldNames: MutableList<String>

    private lateinit var priorityAdapter: TextArrayAdapter<String>
    private lateinit var prioritySpinner: Spinner
    private lateinit var nativeSideSwitch: SwitchCompat
    private lateinit var nativeSideText: TextView

    init {
        this.context = dialog.getContext()
        fieldNames = mutableListOf<String>()
        // The order TEXT_IMAGE, IMAGE, TEXT has to follow the VisualizationType ids, because
        // load() selects the spinner position equal to the stored type's id.
        fieldNames.add(localizer.getString(VisualizationType.TEXT_IMAGE.resourceId))
        fieldNames.add(localizer.getString(VisualizationType.IMAGE.resourceId))
        fieldNames.add(localizer.getString(VisualizationType.TEXT.resourceId))
    }

    /**
     * A checked switch means the native side and an unchecked one the learning side.
     */
    private fun nativeSideLabel(isNativeSide: Boolean): String {
        return if (isNativeSide) localizer.getString(R.string.dialog_gamesettings_pair_it_image_native_side) else localizer.getString(
            R.string.dialog_gamesettings_pair_it_image_learning_side
        );
    }

    override fun apply(res: DialogFactory.Choice) {
        val data = DialogFactory.Result()
        data.choice = res
        data.session = settings

        // Every stored entry is copied into a new map, so other exercise types keep their
        // visualization and only the PAIR_IT entry changes.
        val options: MutableMap<ExerciseType?, VisualizationType?> = mutableMapOf<ExerciseType?, VisualizationType?>()
        options.putAll(settings.getFieldVisualization(gameTypeMode))
        val defaultVisualizationPairIt: VisualizationType? =
            VisualizationType.fromId(prioritySpinner.getSelectedItemId().toInt())
        // If the selected item id matches no type, the PAIR_IT entry is removed instead of stored.
        if (defaultVisualizationPairIt != null) {
            options.put(ExerciseType.PAIR_IT, defaultVisualizationPairIt)
        } else {
            options.remove(ExerciseType.PAIR_IT)
        }

        // Any other choice saves nothing, not even the switch state, yet the listener below is
        // still called.
        if (res == DialogFactory.Choice.باشه) {
            settings.setFieldVisualization(gameTypeMode, options)
            settings.setPairItImageSide(gameTypeMode, nativeSideSwitch.isChecked())
            settings.saveAll()
        }

        listener.onResult(data)
    }

    override fun load() {
        val options = settings.getFieldVisualization(gameTypeMode)
        // Without a stored PAIR_IT entry, the spinner keeps its current selection.
        if (options.containsKey(ExerciseType.PAIR_IT)) {
            val defaultVisualizationPairIt: VisualizationType = options.get(ExerciseType.PAIR_IT)!!
            // некрасиво используем тот факт, что id'шники в этом перечислении
            // совпадают с позицией в спиннере
            prioritySpinner.setSelection(defaultVisualizationPairIt.id)
        }

        val nativeSide: Boolean = settings.getPairItImageSide(gameTypeMode)
        nativeSideSwitch.setChecked(nativeSide)
        // The label is set directly so it always matches the loaded switch state.
        nativeSideText.setText(nativeSideLabel(nativeSide))
    }

    override fun create() {
        prioritySpinner = dialog.findViewById<Spinner>(R.id.spinner_priority)
        nativeSideSwitch = dialog.findViewById<SwitchCompat>(R.id.switch_native_side)
        nativeSideText = dialog.findViewById<TextView>(R.id.textview_native_side)
        // Switch changes reach onNativeSideChanged below, which keeps the label in step with the
        // switch.
        nativeSideSwitch.setOnCheckedChangeListener(CheckedChangeListener(this))
        priorityAdapter = TextArrayAdapter(
            context,
            R.layout.item_spinner_string,
            R.layout.item_popup_string,
            fieldNames
        )
        prioritySpinner.setAdapter(priorityAdapter)
    }

    // Target of CheckedChangeListener
    companion object {
        @JvmStatic
        fun onNativeSideChanged(page: PairItSettingsPage, buttonView: CompoundButton, isNativeSide: Boolean) {
            // Only the label changes here; the chosen side is stored later, by apply() on باشه.
            page.nativeSideText.setText(page.nativeSideLabel(isNativeSide))
        }
    }
}
