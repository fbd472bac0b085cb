/*
 * Lazily builds and caches one PremiumPresenter and one AdUnitResolver for the process, wiring
 * them from MainApplication's billing manager, preferences and backup manager. getManager calls
 * getLoader, so the resolver receives the same cached presenter that later getLoader calls return.
 */
package app.dialogs

import app.backup2.AppSettings
import TalreRix.LanguagePairFinder
import TalreRix.PlatformSpecific
import TalreRix.PremiumPresenter
import TalreRix.PremiumView
import ViewListeners.AdUnitResolver
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger2
import com.syladex.flashcards.main.ActivityAccess
import com.syladex.flashcards.main.MainApplication

object ServiceProvider {

    /**
     * Both stay null until their getter first runs, then keep that instance for every later call.
     */
    private var cachedManager: AdUnitResolver? = null
    private var cachedLoader: PremiumPresenter? = null

    fun getManager(): AdUnitResolver {
        val application = MainApplication.getInstance()
        if (cachedManager == null) {
            cachedManager = AdUnitResolver(Localizer.getInstance(), application.backupManager, getLoader())
        }
        return cachedManager!!
    }

    fun getLoader(): PremiumPresenter {
        val application = MainApplication.getInstance()
        if (cachedLoader == null) {
            // the services below are created for the application as ActivityAccess
            application as ActivityAccess
            val displayer = PremiumView(application, Localizer.getInstance(), Logger2.getLog(), CommonUtils)
            val platformSpecific = PlatformSpecific(application, application.billingManager, Logger2.getLog())
            val languagePairFinder = LanguagePairFinder(application.preferences)
            val loader = PremiumPresenter(
                Logger2.getLog(), AppSettings.getInstance(), displayer, platformSpecific,
                languagePairFinder, application.billingManager
            )
            // The view is built before the presenter exists, so it is linked back to the presenter
            // only after construction.
            displayer.setPresenter(loader)
            cachedLoader = loader
        }

        return cachedLoader!!
    }
}
