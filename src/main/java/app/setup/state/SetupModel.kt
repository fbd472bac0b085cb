/*
 * Holds the onboarding state shared by the setup presenters: the current step and the chosen
 * native and learning languages as observable values. It also gives access to the application's
 * dictionary list and TTS manager. Init seeds the native language from getIso3Language through
 * LanguageCode.fromIso3 and the learning language with NONE. stepFlow starts without a value.
 */
package app.setup.state

import app.auth.listener.ObservableValue
import app.backup2.TemplateDatabaseList
import app.dialogs.TextFormatHelper
import app.filter.Item
import app.filter.LanguageCode
import app.setup.model.SetupStep
import app.tts.TtsManager
import com.syladex.flashcards.main.MainApplication

/**
 * Onboarding flow state shared by the setup presenters.
 */
class SetupModel(private val app: MainApplication) {
    val stepFlow: ObservableValue<SetupStep> = ObservableValue.Factory.create<SetupStep>()
    val nativeLanguageFlow: ObservableValue<Item> = ObservableValue.Factory.create<Item>()
    val learningLanguageFlow: ObservableValue<Item> = ObservableValue.Factory.create<Item>()

    init {
        nativeLanguageFlow.setValue(LanguageCode.fromIso3(TextFormatHelper.getIso3Language()))
        learningLanguageFlow.setValue(LanguageCode.NONE)

        // When the lookup yields NONE, learning is set to AUTO so that both languages never start
        // as NONE. SetupPresenter enforces the same rule.
        if (nativeLanguageFlow.peekValue() === LanguageCode.NONE) {
            learningLanguageFlow.setValue(LanguageCode.AUTO)
        }
    }

    fun getDictionaryData(): TemplateDatabaseList {
        return app.settingsHelper
    }

    fun getRepository(): TtsManager {
        return app.packageInfoHelper
    }
}
