/*
 * Kinds of object an action entry can refer to, each with a numeric id.
 */
package app.model

import android.text.TextUtils

enum class ObjectType(val id: Int) {
    WORD(1),
    RECORD(2),
    MEDIA(3),
    CATEGORY(4),
    STATISTIC(5),
    BOX(6),
    GROUP_BOX(7);

    companion object {
        fun fromId(id: Int): ObjectType? {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return null
        }

        /**
         * Reads back the names ObjectActionEntry stores, ignoring case; null, empty or unknown
         * names such as "null" give null.
         */
        fun fromName(name: String?): ObjectType? {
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
