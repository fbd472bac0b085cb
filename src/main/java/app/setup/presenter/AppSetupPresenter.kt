/*
 * Connects the shared setup model to a language-pair view. It subscribes to step changes and lets
 * callers push a new step into stepFlow. On saveSettings it marks setup complete, stores the
 * native language only if none is saved yet, and shows the chosen pair. The onboarding flags are
 * written straight to the AppSettings singleton.
 */
package app.setup.presenter

import app.backup2.AppSettings
import app.filter.Item
import app.setup.model.SetupStep
import app.setup.state.SetupModel
import com.syladex.fc.intro.view.LanguagePairView

class AppSetupPresenter(
    model: SetupModel,
    view: LanguagePairView
) {
    private var view: LanguagePairView? = null
    private var model: SetupModel? = null
    private val settings: AppSettings

    init {
        bind(model, view)
        settings = AppSettings.getInstance()
    }

    fun bind(
        model: SetupModel,
        view: LanguagePairView
    ) {
        this.model = model
        this.view = view
        view?.setPresenter(this)

        // Each emitted step is passed to handleStepChange, together with the flow's value read at
        // callback time as the previous step.
        this.model?.stepFlow?.subscribe(fun(it: SetupStep) {
            handleStepChange(this.model?.stepFlow?.getValue(), it)
        })
    }

    private fun handleStepChange(
        previous: SetupStep?,
        step: SetupStep?
    ) {
    }


    fun setCurrentStep(
        previous: SetupStep?,
        step: SetupStep?
    ) {
        val next: SetupStep? = step
        // The previous argument is ignored, and a null step throws here through the non-null
        // assertion.
        model?.stepFlow?.setValue(next!!);
    }

    fun saveSettings() {
        // This is written before the model check, so setup is flagged complete even when no model
        // is bound.
        settings.putBoolean(AppSettings.PreferenceKey.SETUP_COMPLETED, true)
        model?.let { b1 ->
            val nativeLanguage: Item = b1.nativeLanguageFlow.peekValue()!!
            val learningLanguage: Item = b1.learningLanguageFlow.peekValue()!!
            if (!settings.hasNativeLanguage())
                settings.setNativeLanguage(nativeLanguage)
            view?.showLanguagePair(nativeLanguage, learningLanguage)

        }
    }

    fun disableOnboardingFlag() {
        AppSettings.getInstance()
            .putBoolean(AppSettings.PreferenceKey.ONBOARDING, false)
    }

    fun enableOnboardingFlag() {
        AppSettings.getInstance()
            .putBoolean(AppSettings.PreferenceKey.ONBOARDING, true)
    }
}
