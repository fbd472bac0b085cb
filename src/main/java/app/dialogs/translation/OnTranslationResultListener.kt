/*
 * Receives a translation dialog's result when a button closes it.
 */
package app.dialogs.translation

interface OnTranslationResultListener {
    fun onResult(translationDialogResult: TranslationDialogResult)
}
