package TalreRix

import android.app.Application
import app.util.CommonUtils
import app.util.Localizer
import app.util.Logger

/**
 * The premium screens' side of PremiumPresenter.
 */
class PremiumView(
    private val application: Application,
    private val localizer: Localizer,
    private val log: Logger,
    private val utils: CommonUtils
) {
    private var presenter: PremiumPresenter? = null

    fun setPresenter(presenter: PremiumPresenter) {
        this.presenter = presenter
    }
}
