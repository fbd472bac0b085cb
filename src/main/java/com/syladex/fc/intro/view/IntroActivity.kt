/*
 * Runs first-launch setup as a five-slide AppIntro flow, with one fragment for each SetupStep. The
 * native- and learning-language slides each get their own presenter, and all three presenters
 * share one SetupModel. AppSetupPresenter is told each slide change and saves settings when Done
 * is pressed. showLanguagePair returns the chosen language ids with RESULT_OK and finishes the
 * activity. The onboarding flag is on only between onResume and onPause. Saved state is discarded,
 * and the slides are rebuilt on every onCreate.
 */
package com.syladex.fc.intro.view

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.dialogs.DialogHelper
import app.setup.model.SetupStep
import app.setup.presenter.AppSetupPresenter
import app.setup.presenter.NativeLanguagePresenter
import app.setup.presenter.SetupPresenter
import app.setup.state.SetupModel
import app.filter.Item
import app.util.CommonUtils
import app.flash.interlan.R
import com.github.paolorotolo.appintro.AppIntro
import com.syladex.flashcards.main.MainApplication

class IntroActivity : AppIntro(), LanguagePairView {
    private lateinit var presenter: AppSetupPresenter
    private lateinit var model: SetupModel
    private lateinit var nativeLanguagePresenter: NativeLanguagePresenter
    private lateinit var learningLanguagePresenter: SetupPresenter
    /**
     * LinkedHashMap keeps insertion order. findSlideType uses it to map a slide fragment back to
     * its step.
     */
    private val slidesByType = LinkedHashMap<SetupStep, Fragment>()

    /**
     * Scans the entries for an equal fragment. It returns null for a null slide or for a fragment
     * that is not in the map.
     */
    private fun findSlideType(slide: Fragment?): SetupStep? {
        return slide?.let {
            slidesByType.filter { entry -> entry.value == slide }.keys.firstOrNull()
        }
    }

    override fun onValue(presenter: AppSetupPresenter) {
        this.presenter = presenter
    }

    override fun showLanguagePair(nativeLanguage: Item, learningLanguage: Item) {
        // The extras are keyed by the enum constants' names, so the receiver must read them with
        // the same names.
        val result = Intent()
        result.putExtra(DialogHelper.IntentExtra.NATIVE_LANGUAGE_ID.name, nativeLanguage.id)
        result.putExtra(DialogHelper.IntentExtra.LEARNING_LANGUAGE_ID.name, learningLanguage.id)
        setResult(RESULT_OK, result)
        finish()
    }

    // Saved state is ignored; the slides are always rebuilt in onCreate
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The model must exist before any presenter is built, because the same instance is passed
        // to all three presenters.
        model = SetupModel(application as MainApplication)
        // Window features must be requested before a content view is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Passing null instead of the saved state keeps the framework from restoring old slide
        // fragments next to the new ones built below.
        super.onCreate(null)

        presenter = AppSetupPresenter(model, this)

        val nativeLanguageSlideType = SetupStep.NativeLanguage
        val learningLanguageSlideType = SetupStep.LearningLanguage
        val createCategoriesSlideType = SetupStep.CreateCategories
        val learnWithGamesSlideType = SetupStep.LearnWithGames
        val autoPlayerSlideType = SetupStep.AutoPlayer

        slidesByType.put(nativeLanguageSlideType, NativeLanguageSlideFragment.create(nativeLanguageSlideType))
        slidesByType.put(learningLanguageSlideType, LearningLanguageSlideFragment.newInstance(learningLanguageSlideType))
        slidesByType.put(createCategoriesSlideType, LayoutSlideFragment.newInstance(R.layout.fragment_intro_app_create_categories_slide))
        slidesByType.put(learnWithGamesSlideType, LayoutSlideFragment.newInstance(R.layout.fragment_intro_app_learn_with_games_slide))
        slidesByType.put(autoPlayerSlideType, LayoutSlideFragment.newInstance(R.layout.fragment_intro_app_auto_player_slide))

        // The casts assume each slide fragment implements the matching view interface. A mismatch
        // throws ClassCastException here.
        nativeLanguagePresenter = NativeLanguagePresenter(model, slidesByType[nativeLanguageSlideType] as LanguageSlideView)
        learningLanguagePresenter = SetupPresenter(model, slidesByType[learningLanguageSlideType] as IntroLearningLanguageView)

        // The order of the addSlide calls is the order in which the slides are shown. The entries
        // were put just above, so the !! lookups find them.
        addSlide(slidesByType[nativeLanguageSlideType]!!)
        addSlide(slidesByType[learningLanguageSlideType]!!)
        addSlide(slidesByType[createCategoriesSlideType]!!)
        addSlide(slidesByType[learnWithGamesSlideType]!!)
        addSlide(slidesByType[autoPlayerSlideType]!!)

        setFadeAnimation()

        showSkipButton(false)

        val context = applicationContext
        // Only the Done text uses the active color. The separator, indicators and next arrow use
        // the disabled color.
        val activeColor = CommonUtils.getColor(applicationContext, R.color.colorForSecondaryText)
        val nonActiveColor = CommonUtils.getColor(context, R.color.colorForDisabledText)
        setColorDoneText(activeColor)
        setSeparatorColor(nonActiveColor)
        setIndicatorColor(nonActiveColor, nonActiveColor)
        setGoBackLock(true)
        setNextArrowColor(nonActiveColor)
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        // Settings are saved after the base class has handled Done.
        presenter.saveSettings()
    }

    override fun onPause() {
        super.onPause()
        presenter.disableOnboardingFlag()
    }

    override fun onResume() {
        super.onResume()
        presenter.enableOnboardingFlag()
    }

    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)
        // Nothing is reported when the new slide is null. The old step is null when there was no
        // previous slide or it is not in the map. For example, moving from the first slide to the
        // second reports NativeLanguage and then LearningLanguage.
        newFragment?.apply { presenter.setCurrentStep(findSlideType(oldFragment), findSlideType(newFragment)) }
    }
}
