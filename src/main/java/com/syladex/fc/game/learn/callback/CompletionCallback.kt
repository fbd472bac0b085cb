/*
 * A single-method callback that receives an untyped, possibly null value on completion.
 */
package com.syladex.fc.game.learn.callback

interface CompletionCallback {
    fun onComplete(input: Any?)
}
