/*
 * Resolves ad unit ids per placement by looking up a localized string whose resource name each
 * enum entry carries.
 */
package ViewListeners

import TalreRix.PremiumPresenter
import app.hashing.VersionStore
import app.util.Localizer

class AdUnitResolver(
    private val _localizer: Localizer,
    private val _appPropertiesManager: VersionStore,
    private val _premiumHelper: PremiumPresenter
) {
    // Ads are always allowed
    fun canShowAds(): Boolean = true

    /**
     * Returns the looked-up string, not the name itself, e.g. for the resource named
     * adWordsListBannerId.
     */
    fun getLocalizedUnitId(ad: AdUnit): String = _localizer.getStringByName(ad.unitId)

    enum class AdUnit(val unitId: String) {
        EDIT_WORD_NATIVE("adEditWordId"),
        IMPORT_CATEGORIES_REWARDED("adImportCategoriesId"),
        WORDS_LIST_BANNER("adWordsListBannerId")
    }
}
