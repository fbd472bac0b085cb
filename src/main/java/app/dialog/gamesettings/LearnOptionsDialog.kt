/*
 * Backs one game-settings page that edits the translation separators, the visualization type
 * stored for ExerciseType.TYPE_IT in the current learning mode, and case recognition for one
 * language. create() must run first, because it binds the checkboxes, spinner and adapter that
 * load() and apply() use, and those lateinit fields throw if read before then. load() copies
 * values from the shared GameVisualizationSettings into the views. apply() reads the views back,
 * builds a DialogFactory.Result around that same settings object, and hands the result to the
 * listener.
 */
package app.dialog.gamesettings

import android.app.Dialog
import android.widget.CheckBox
import android.widget.Spinner
import app.filter.Item
import app.adapters.TextArrayAdapter
import app.learning.config.LearningMode
import app.util.Localizer
import app.flash.interlan.R
import com.syladex.fc.game.learn.field.layout.VisualizationType
import com.syladex.fc.game.learn.sort.GameVisualizationSettings
import com.syladex.fc.statistic.model.ExerciseType

class LearnOptionsDialog(
    private val dialog: Dialog,
    private val language: Item,
    private val settings: GameVisualizationSettings,
    private val gameTypeMode: LearningMode,
    private val listener: DialogFactory.ResultCallback
) : GameSettingsPage {
    private val context = dialog.context
    private val localizer = Localizer.getInstance()

    /**
     * Only create() fills this map. apply() uses !! on both entries, so calling it before create()
     * throws a NullPointerException.
     */
    private val checkBoxes = mutableMapOf<ListSeparator, CheckBox>()
    private val priorityNames = mutableListOf<String>()
    private lateinit var priorityAdapter: TextArrayAdapter<String>
    private lateinit var prioritySpinner: Spinner
    private lateinit var caseRecognitionCheckBox: CheckBox

    /**
     * This order fixes the spinner positions. load() selects position ff.id, so it must match the
     * VisualizationType ids.
     */
    init {
        priorityNames.add(localizer.getString(VisualizationType.TEXT_IMAGE.resourceId))
        priorityNames.add(localizer.getString(VisualizationType.IMAGE.resourceId))
        priorityNames.add(localizer.getString(VisualizationType.TEXT.resourceId))
    }

    override fun apply(res: DialogFactory.Choice) {
        val data = DialogFactory.Result()
        // Collects the separators from the ticked boxes. If neither box is ticked, this set is
        // empty and the empty set is what gets saved.
        val translations = HashSet<String>()
        if (checkBoxes[ListSeparator.CB_COMMA]!!.isChecked) {
            translations.add(",")
        }
        if (checkBoxes[ListSeparator.CB_SEMICOLON]!!.isChecked) {
            translations.add(";")
        }

        // Works on a copy, so the spinner choice is merged without changing the stored map's
        // entries until the save step. LinkedHashMap keeps the original entry order.
        val fieldVis = LinkedHashMap<ExerciseType, VisualizationType>()
        fieldVis.putAll(settings.getFieldVisualization(gameTypeMode))
        val ff = VisualizationType.fromId(prioritySpinner.selectedItemId.toInt())

        // When fromId returns null because the id matches no type, the TYPE_IT entry is removed
        // instead of written.
        if (ff != null) {
            fieldVis[ExerciseType.TYPE_IT] = ff!!
        } else {
            fieldVis.remove(ExerciseType.TYPE_IT)
        }

        data.choice = res
        // This is the same settings object held by this page, so the listener sees any values just
        // saved on it.
        data.session = settings

        // Only DialogFactory.Choice.باشه writes and saves. The listener is still called for any other
        // result, with settings left unchanged.
        if (res == DialogFactory.Choice.باشه) {
            data.session.setTranslationSeparators(translations)
            data.session.setFieldVisualization(gameTypeMode, fieldVis)
            data.session.setCaseRecognition(language.id, caseRecognitionCheckBox.isChecked)
            data.session.saveAll()
        }

        listener.onResult(data)
    }

    override fun load() {
        checkBoxes[ListSeparator.CB_COMMA]?.isChecked = settings.getTranslationSeparators().contains(",")
        checkBoxes[ListSeparator.CB_SEMICOLON]?.isChecked = settings.getTranslationSeparators().contains(";")

        val fieldVisualization = settings.getFieldVisualization(gameTypeMode)
        // With no TYPE_IT entry, the spinner keeps whatever position it already had. Otherwise
        // setSelection treats the type's id as the list index.
        if (fieldVisualization.containsKey(ExerciseType.TYPE_IT)) {
            val ff = fieldVisualization[ExerciseType.TYPE_IT]
            prioritySpinner.setSelection(ff!!.id)
        }

        caseRecognitionCheckBox.isChecked = settings.getCaseRecognition(language.id)
    }

    override fun create() {
        checkBoxes[ListSeparator.CB_COMMA] = dialog.findViewById(R.id.cbSeparatorComma)
        checkBoxes[ListSeparator.CB_SEMICOLON] = dialog.findViewById(R.id.cbSeparatorSemicolon)

        prioritySpinner = dialog.findViewById(R.id.spinner_priority)
        priorityAdapter = TextArrayAdapter(context, R.layout.item_spinner_string, R.layout.item_popup_string, priorityNames)
        prioritySpinner.adapter = priorityAdapter

        caseRecognitionCheckBox = dialog.findViewById(R.id.checkbox_case_recognition)
    }
}
