/*
 * Pairs each supported format with its extension and MIME type. fromExtension does an exact,
 * case-sensitive match, so "CSV" maps to NONE, and empty input returns NONE before it could match
 * the empty-extension Google spreadsheet.
 */
package app.backup2

import app.util.CommonUtils

enum class FileType(val fileExt: String, val mimeType: String) {    
	NONE("",""),
	CSV("csv","text/csv"),
	XLS("xls","application/vnd.ms-excel"),
	XLSX("xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
	GOOGLE_SPREAD_SHEET("","application/vnd.google-apps.spreadsheet"),
    LXF("lxf","application/octet-stream"),
    LXB("lxb","application/octet-stream");
    companion object {
        fun fromExtension(ext: String): FileType {
            if (CommonUtils.isEmpty(ext)) return NONE
            val type = values().find {
                it.fileExt==ext
            }
            return type ?: NONE
        }
    }
}
