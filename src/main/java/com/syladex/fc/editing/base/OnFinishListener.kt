/*
 * Callback that MultitranTranslation invokes once a translation run has ended.
 */
package com.syladex.fc.editing.base

interface OnFinishListener {
    fun onFinished()
}
