/*
 * Edits the default field visualization for select-it exercises in one learning mode through a
 * single spinner. create() binds the spinner and its adapter, so it must run before load() and
 * apply(). load() moves the stored choice into the spinner. apply() reads it back into a copy of
 * the mode's visualization map, stores that copy only when the choice is باشه, and always passes
 * the result to the listener.
 */
package app.dialog.gamesettings

import android.app.Dialog
import android.content.Context
import android.widget.Spinner
import app.adapters.TextArrayAdapter
import app.flash.interlan.R
import app.learning.config.LearningMode
import app.util.Localizer
import com.syladex.fc.game.learn.field.layout.VisualizationType
import com.syladex.fc.game.learn.sort.GameVisualizationSettings
import com.syladex.fc.statistic.model.ExerciseType

class SelectItSettingsPage(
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

    init {
        this.context = dialog.context
        fieldNames = ArrayList<String>()

        // Order must match VisualizationType ids. load() selects the position equal to the
        // id, and apply() turns the selected item id back into a type with fromId.
        fieldNames.add(localizer.getString(VisualizationType.TEXT_IMAGE.resourceId))
        fieldNames.add(localizer.getString(VisualizationType.IMAGE.resourceId))
        fieldNames.add(localizer.getString(VisualizationType.TEXT.resourceId))
    }

    override fun apply(res: DialogFactory.Choice) {
        val data = DialogFactory.Result()
        data.choice = res
        data.session = settings

        // A LinkedHashMap keeps the copied entries in their iteration order; only SELECT_IT is
        // then replaced or removed, and other exercise types stay untouched.
        val options: MutableMap<ExerciseType?, VisualizationType?> = LinkedHashMap<ExerciseType?, VisualizationType?>()

        options.putAll(settings.getFieldVisualization(gameTypeMode))
        val defaultVisualizationIt: VisualizationType? =
            VisualizationType.fromId(prioritySpinner.getSelectedItemId().toInt())
        // A selected id with no matching type removes the SELECT_IT entry, so no visualization is
        // stored for it.
        if (defaultVisualizationIt != null) {
            options.put(ExerciseType.SELECT_IT, defaultVisualizationIt)
        } else {
            options.remove(ExerciseType.SELECT_IT)
        }

        // Enum constants are singletons, so the identity check acts like equality; for any other
        // choice nothing is written or saved.
        if (res === DialogFactory.Choice.باشه) {
            settings.setFieldVisualization(gameTypeMode, options)
            settings.saveAll()
        }

        listener.onResult(data)
    }

    override fun load() {
        val options = settings.getFieldVisualization(gameTypeMode)
        // Without a SELECT_IT entry, the spinner keeps the position it already shows.
        if (options.containsKey(ExerciseType.SELECT_IT)) {
            val defaultVisualizationIt: VisualizationType? = options.get(ExerciseType.SELECT_IT)
            // некрасиво используем тот факт, что id'шники в этом перечислении
            // совпадают с позицией в спиннере
            prioritySpinner.setSelection(defaultVisualizationIt!!.id)
        }
    }

    override fun create() {
        prioritySpinner = dialog.findViewById<Spinner>(R.id.spinner_priority)
        priorityAdapter = TextArrayAdapter<String>(
            context,
            R.layout.item_spinner_string,
            R.layout.item_popup_string,
            fieldNames
        )
        // The adapter is attached here, before load() needs items to select.
        prioritySpinner.setAdapter(priorityAdapter)
    }
}
