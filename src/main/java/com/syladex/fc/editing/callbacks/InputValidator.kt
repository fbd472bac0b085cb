/*
 * Declares a callback that accepts or rejects a text value.
 */
package com.syladex.fc.editing.callbacks

interface InputValidator {
    fun validate(text: String): Boolean
}
