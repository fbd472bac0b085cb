/*
 * Holds at most one word per IndexType plus a cursor over them. putWord or setWord store words,
 * selectIndex or pickWord set the cursor, and nextWord then toggles between FIRST and SECOND.
 * Until one of those two sets the cursor it stays null, so nextWord returns null.
 */
package com.syladex.fc.editing.filter

import app.util.CommonUtils

class WordVariants {
    private val indexWords = mutableMapOf<IndexType, String>()
    private var currentIndex: IndexType? = null

    fun putWord(
        indexType: IndexType,
        word: String,
    ) {
        indexWords[indexType] = word
    }

    fun selectIndex(index: IndexType) {
        // Keys are never removed, so the cursor only ever points at a key that was stored.
        if (indexWords.containsKey(index)) {
            currentIndex = index
        }
    }

    fun getWord(indexType: IndexType): String? = indexWords[indexType]

    // Switches to the other variant if it holds a usable word.
    fun nextWord(): String? {
        val current = currentIndex ?: return null
        when (current) {
            IndexType.FIRST -> {
                val word = getWord(IndexType.SECOND)
                // A missing or empty SECOND leaves the cursor on FIRST.
                if (CommonUtils.isNotEmpty(word)) {
                    currentIndex = IndexType.SECOND
                    return word
                } else {
                    return null
                }
            }
            // CUSTOM moves to FIRST the same way SECOND does: with cursor CUSTOM and FIRST = "a",
            // this returns "a" and the cursor becomes FIRST.
            IndexType.SECOND,
            IndexType.CUSTOM,
            -> {
                val word = getWord(IndexType.FIRST)
                if (CommonUtils.isNotEmpty(word)) {
                    currentIndex = IndexType.FIRST
                    return word
                } else {
                    return null
                }
            }
        }
    }

    fun setWord(
        indexType: IndexType,
        word: String,
    ) {
        indexWords[indexType] = word
    }

    fun pickWord(): String? {
        // With no words stored, returns null and leaves the cursor alone.
        if (isEmpty()) return null
        // An existing cursor wins even if its word is empty; otherwise FIRST, then SECOND, is
        // chosen if non-empty. CUSTOM is never picked here.
        val currentWord =
            currentIndex
                ?: if (getWord(IndexType.FIRST).let { it != null && CommonUtils.isNotEmpty(it) }) {
                    currentIndex = IndexType.FIRST
                    currentIndex!!
                } else if (getWord(IndexType.SECOND).let { it != null && CommonUtils.isNotEmpty(it) }) {
                    currentIndex = IndexType.SECOND
                    currentIndex!!
                } else {
                    return null
                }
        return getWord(currentWord)
    }

    fun isEmpty(): Boolean = indexWords.isEmpty()

    enum class IndexType {
        FIRST,
        SECOND,
        CUSTOM,
    }
}
