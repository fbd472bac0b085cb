/*
 * Action kinds an entry can log, each with a numeric id; both lookups scan all values and return
 * null when nothing matches.
 */
package app.model

import android.text.TextUtils

enum class ActionType(val id: Int) {
    ADD(1),
    DELETE(2);

    companion object {
        fun fromId(id: Int): ActionType? {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return null
        }

        /**
         * Matching ignores case, so "add" and "ADD" both give ADD; an empty name gives null.
         */
        fun fromName(name: String): ActionType? {
            if (!TextUtils.isEmpty(name)) {
                for (type in values()) {
                    if (type.name.equals(name, ignoreCase = true)) {
                        return type
                    }
                }
            }
            return null
        }
    }
}
