/*
 * Declares a single parameterless callback that runs some action.
 */
package com.syladex.fc.editing.callbacks

interface Action {
    fun perform()
}
