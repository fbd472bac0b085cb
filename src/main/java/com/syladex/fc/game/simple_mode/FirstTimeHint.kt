/*
 * Holds whether a hint shows the first time, and its config key.
 */
package com.syladex.fc.game.simple_mode

import app.dialogs2.ConfigStore

data class FirstTimeHint(
    val showHintFirstTime: Boolean,
    val hintType: ConfigStore.ConfigKey
)
