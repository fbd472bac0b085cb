/*
 * Holds one word's selected translations and examples, and can format the examples as text.
 */
package app.dialogs.translation

import app.dictionary.Example
import app.dictionary.Translation

data class TranslationStruct(
    val words: List<Translation>,
    val examples: MutableList<Example> = mutableListOf(),
    val synonyms: List<String> = mutableListOf()
) {

    /**
     * E.g. two examples give "a - b," then "c - d" on the next line; no examples give an empty
     * string.
     */
    fun formatExamples(): String {
        val builder = StringBuilder()

        for (e in this.examples) {
            if (builder.isNotEmpty()) {
                builder.appendLine(",")
            }

            builder.append("${e.source} - ${e.target}")
        }

        return builder.toString()
    }
}
