/*
 * Builds a dialog for choosing a text-to-speech voice for the manager's current language. create
 * inflates the layout, applies the stored texts and width, swaps the manager's listeners for one
 * that reloads voices once the manager becomes ready, then loads the voices. show displays the
 * dialog only if that loading left the builder ready; otherwise it restores the default listeners
 * and returns null. Loaded voices wire the name view to a SortTypeDialog picker: item taps call
 * setVoiceEnabled with false and play a sample, while confirm or cancel calls it with true and
 * reloads. Both buttons report through DialogListener and dismiss, and dismissal restores the
 * default listeners.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.filter.Item
import app.flash.interlan.R
import app.tts.IndexedVoice
import app.tts.TtsListener
import app.tts.TtsListenerAdapter
import app.tts.TtsManager
import app.tts.Value
import app.tts.VoiceCallback
import app.util.CommonUtils
import app.util.Logger2
import com.syladex.flashcards.main.LanguageHost
import com.syladex.flashcards.main.MainApplication

class TtsVoiceDialog {
    class Builder(private val _parent: LanguageHost) {
        /**
         * Set false only when the manager is ready with a language but has no voices for it;
         * create resets it to true.
         */
        private var ready: Boolean = true
        private var dialog: Dialog? = null
        private var positiveButton: Button? = null
        private var negativeButton: Button? = null
        private var listener: DialogListener? = null
        /**
         * The 0.85 start value is replaced in init by the popupDialogSize dimension.
         */
        private var popupSizeFactor: Float = 0.85f
        /**
         * Texts keyed by view id, stored by setText and applied in create, so they must be set
         * before create.
         */
        private val texts = mutableMapOf<Int, CharSequence>()
        private var language: Item? = null
        private var voiceNameView: TextView? = null
        private var voiceManagerListener: TtsListener? = null
        private val voices = mutableListOf<NamedValue>()

        /**
         * Read from the application on every access rather than cached.
         */
        private val voiceManager: TtsManager
            get() = (_parent.activity.application as MainApplication).packageInfoHelper

        init {
            popupSizeFactor = CommonUtils.getTypedValue(_parent.activity, R.dimen.popupDialogSize).float
        }

        private fun registerManagerListener() {
            voiceManagerListener = object : TtsListenerAdapter() {
                override fun onReadyChanged(manager: TtsManager, isReady: Boolean) {
                    // Voices are reloaded only on becoming ready; losing readiness changes nothing
                    // here.
                    if (isReady)
                        loadVoices()
                }
            }

            // Replaces the manager's listeners; onDismissed or a failed show must call
            // restoreDefaultListeners to put them back.
            voiceManager.replaceListeners(voiceManagerListener!!)
        }

        private fun selectVoice(voice: Value, isPrebuild: Boolean) {
            voiceManager.setVoiceEnabled(voice, isPrebuild)
        }

        private fun showVoicePicker(selectedVoice: Value) {
            val currentLanguage = this.language
            // An empty list, for example before the manager is ready, opens no picker.
            if (CommonUtils.isCollectionEmpty(voices)) return
            SortTypeDialog(_parent, null, voices, selectedVoice)
                .setWidthRatio(0.8f)
                .setCancelable(false)
                .setCallback(object : PopupCallback {

                    override fun onConfirm(dialog: Dialog, resultObject: DialogResult) {

                        // A confirmed item is enabled with true; any other outcome re-enables,
                        // with true, the voice that was selected when the picker opened. Either
                        // way the label is reloaded.
                        if (resultObject.choice == ResultAction.باشه && resultObject.item != null) {
                            selectVoice(resultObject.item!!, true)
                            loadVoices()
                        } else {
                            selectVoice(selectedVoice, true)
                            loadVoices()
                        }
                    }

                    override fun onItemSelected(voice: Value) {
                        val ttsManager = voiceManager
                        // A tapped item is enabled with false, and a sample is requested only
                        // while the manager is ready.
                        selectVoice(voice, false)
                        if (ttsManager.isReady) {
                            ttsManager.requestSampleText(_parent.activity, currentLanguage!!,
                                VoiceSampleCallback(currentLanguage, ttsManager))
                        }
                    }
                })
                .show()
        }

        private fun loadVoices() {
            val manager = voiceManager
            val indexedVoices = mutableListOf<IndexedVoice>()
            // Cleared first, so a manager that is not ready, or a null language, leaves the list
            // empty and the picker unopened.
            voices.clear()

            if (manager.isReady) {
                this.language?.let {
                    indexedVoices.addAll(manager.getVoices(it))

                    if(indexedVoices.isNotEmpty()) {
                        voices.clear()
                        voices.addAll(indexedVoices.map { v -> NamedValue(v.label(), v) })

                        // The saved voice name is compared with each voice's key.
                        val selectedVoiceName = manager.getVoiceName(it)

                        if (!CommonUtils.isCollectionEmpty(voices)) {
                            var label: String? = null
                            var selectedVoice: Value? = null

                            // A saved name that matches no key leaves label and selectedVoice
                            // null, so the view keeps its old text and clicks do nothing.
                            if (selectedVoiceName != null) {
                                for (value in voices) {
                                    if (value.value.getKey() == selectedVoiceName) {
                                        label = value.label
                                        selectedVoice = value.value
                                        break
                                    }
                                }
                            } else {
                                // No saved voice: only the first label is shown, no voice is selected
                                label = voices[0].label
                            }

                            if (!CommonUtils.isEmpty(label))
                                voiceNameView?.text = label
                            // Replaces the no-op click listener set in create; with a null
                            // selectedVoice, onVoiceClick opens nothing.
                            voiceNameView?.setOnClickListener { view -> onVoiceClick(selectedVoice, view) }
                        }
                    } else {
                        val message = "No ttsVoices for supported language id: ${language?.id ?: null}"
                        Logger2.logError(message, Throwable(message))
                        // Makes show return null when this happens during create; when triggered
                        // later by the ready listener, it only changes isReady.
                        ready = false
                    }
                }
            }
        }

        /**
         * Speaks the returned sample text, or the item's own sampleText when none comes back, in
         * the item's language.
         */
        private class VoiceSampleCallback(private val item: Item, private val manager: TtsManager) : VoiceCallback {
            override fun onVoiceSelected(voice: Item, sampleText: String?) {
                manager.speakInLanguage(sampleText ?: item.sampleText, item)
            }
        }

        fun setListener(listener: DialogListener): Builder {
            this.listener = listener
            return this
        }

        fun setText(resId: Int, text: CharSequence): Builder {
            texts[resId] = text
            return this
        }

        private fun onVoiceClick(voice: Value?, source: View) {
            voice?.let {
                showVoicePicker(voice)
            }
        }

        private fun onPositiveClick(source: View) {
            finish(DialogButton.باشه)
        }

        private fun onNegativeClick(source: View) {
            finish(DialogButton.لغو)
        }

        private fun onDismissed(dialog: DialogInterface) {
            voiceManager.restoreDefaultListeners()
            this.listener?.onDismiss()
        }

        /**
         * The choice is reported before dismiss, so onButtonClicked comes before the dismiss
         * listener's onDismiss.
         */
        private fun finish(choice: DialogButton) {
            listener?.onButtonClicked(ButtonResult(choice))
            dialog?.dismiss()
        }

        // Does nothing; replaced once the voices are loaded
        private fun onSharedClick(source: View) {

        }

        /**
         * Each call makes a new Dialog and resets ready, so readiness starts fresh for this call's
         * voice loading.
         */
        fun create(): Dialog? {
            dialog = Dialog(_parent.activity)

            ready = true

            dialog?.let{ dlg ->
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Not cancelable, so back presses and outside taps don't close it; the buttons do.
                dlg.setCancelable(false)
                dlg.setContentView(R.layout.dialog_select_tts_voice)
                dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                positiveButton = dlg.findViewById(R.id.btPositive) as Button?
                negativeButton = dlg.findViewById(R.id.btNegative) as Button?
                voiceNameView = dlg.findViewById(R.id.textview_voice_name) as TextView?
                positiveButton?.setOnClickListener { onPositiveClick(it) }
                negativeButton?.setOnClickListener { onNegativeClick(it) }
                voiceNameView?.setOnClickListener { onSharedClick(it) }

                // Texts from setText apply only to ids that resolve to a TextView in this layout.
                // Other ids are ignored.
                texts.keys.forEach {resId ->
                    dlg.findViewById<View>(resId).takeIf { v -> v is TextView }?.let { v ->
                        (v as TextView).text = texts[resId]
                    }
                }

                val rootLayout = dlg.findViewById<ConstraintLayout>(R.id.toast_layout_root)
                if (rootLayout != null) {
                    val params = rootLayout.layoutParams
                    // Width is the screen width times the factor; a 1080-pixel screen with a
                    // factor of 0.85 gives 918.
                    params.width = (CommonUtils.getScreenWidth(_parent.activity) * popupSizeFactor).toInt()
                    rootLayout.layoutParams = params
                }

                registerManagerListener()

                // The language must be read before loadVoices, which loads nothing while it is
                // null.
                language = voiceManager.currentLanguage
                dlg.setOnDismissListener { onDismissed(it) }

                loadVoices()
            }

            return dialog
        }

        fun show(): Dialog? {
            val dialog = create()
            if (isReady) {
                dialog?.show()
                return dialog
            }
            // A dialog that was never shown won't fire onDismissed, so the listeners are restored
            // here.
            voiceManager.restoreDefaultListeners()
            return null
        }

        val isReady: Boolean
            get() = ready
    }

    enum class DialogButton {
        باشه, لغو
    }

    /**
     * The choice is private; toString prints it.
     */
    data class ButtonResult(private val result: DialogButton) {
        override fun toString(): String = "Result(result=$result)"
    }

    /**
     * onButtonClicked comes from a button tap, and onDismiss from the dialog's dismiss listener.
     */
    interface DialogListener {
        fun onButtonClicked(result: ButtonResult?)

        fun onDismiss()
    }
}
