/*
 * Lists the four kinds of field a card can carry.
 */
package com.syladex.fc.importing.types

enum class CardField {
    WORD,
    TRANSC,
    GENDER,
    SAMPLE
}
