/*
 * Compares strings with a locale-aware Collator chosen by enableLanguage, or with String.compareTo
 * on char values when no locale is set. The collator is rebuilt only when a different language id
 * arrives or none exists yet.
 */
package app.dialogs

import app.filter.Item
import app.util.Logger2
import java.text.Collator

class StringComparator {
    private var collator: Collator? = null
    private var languageId: Int? = null

    fun compare(firstStr: String, secondStr: String): Int {
        return if (collator != null) collator!!.compare(firstStr, secondStr) else firstStr.compareTo(secondStr)
    }

    fun enableLanguage(language: Item) {
        try {
            if (languageId == null || languageId != language.id || collator == null) {
                languageId = language.id
                if (language.locale != null) {
                    collator = Collator.getInstance(language.locale)
                    // The value 1 equals Collator.CANONICAL_DECOMPOSITION here and
                    // Collator.SECONDARY for strength below.
                    collator?.decomposition = 1
                    collator?.strength = 1
                } else {
                    collator = null
                }
            }
        } catch (_e: Exception) {
            Logger2.logError("StringComparator::enableLanguage " + _e, _e)
        }
    }
}
