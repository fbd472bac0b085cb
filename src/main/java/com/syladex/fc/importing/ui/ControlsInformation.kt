package com.syladex.fc.importing.ui

/**
 * What the app-file import screen shows about the file read: how many categories and cards it
 * holds, and, for a whole-database file only, how many language pairs and statistic records.
 */
class ControlsInformation(
    private val controlsVisible: Boolean,
    val categoriesNumber: Int,
    val totalNumber: Int,
    val languagePairName: Int,
    val statisticsNumber: Int
) {
    /**
     * The language-pair and statistics sections are shown only for a whole-database import.
     */
    fun isControlsVisible(): Boolean = controlsVisible
}
