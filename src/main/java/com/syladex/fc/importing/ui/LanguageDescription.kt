/*
 * Holds four Int ids named for the word, transc, gender and sample fields.
 */
package com.syladex.fc.importing.ui

data class LanguageDescription(val wordId: Int, val transcId: Int, val genderId: Int, val sampleId: Int) {

}
