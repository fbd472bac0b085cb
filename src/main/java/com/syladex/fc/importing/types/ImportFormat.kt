/*
 * Enumerates the three import format values: NONE, PROTO and EXCEL.
 */
package com.syladex.fc.importing.types

enum class ImportFormat {
    NONE, PROTO, EXCEL
}
