/*
 * Adds a current language, a selectability check and a checked flag to LanguageListener.
 */
package app.setup.contract

import app.filter.Item

interface Speakable : LanguageListener {

    val language: Item?

    fun canSelect(languageCode: Item?): Boolean

    val isChecked: Boolean
}
