/*
 * Carries the dialog's outcome: the chosen result, the selections for each word, their order and
 * an optional product id.
 */
package app.dialogs.translation

import app.dictionary.Word
import app.ui.dialog.PurchaseResult2
import app.billing.ProductId

data class TranslationDialogResult(
    val result: PurchaseResult2,
    val translations: Map<Word, TranslationStruct> = emptyMap(),
    val translationsOrder: List<Word> = emptyList(),
    val skuProductId: ProductId? = null
)
