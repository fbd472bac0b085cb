/*
 * Listener for a card's selection toggle and for input text paired with a language item.
 */
package app.setup.contract

import app.filter.Item
import app.model.Card

interface LanguageListener {
    fun onLanguageSelected(word: Card?, isSelected: Boolean)

    fun onLanguageInput(inputSpeech: String?, selectedItem: Item?)
}
