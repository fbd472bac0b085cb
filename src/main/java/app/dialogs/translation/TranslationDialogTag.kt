/*
 * Empty marker interface: it declares no members, so implementing it adds only the type.
 */
package app.dialogs.translation

interface TranslationDialogTag
