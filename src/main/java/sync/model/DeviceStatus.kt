/*
 * Maps status ids from stored data to enum values; an unknown id such as 5 falls back to INACTIVE.
 */
package sync.model

enum class DeviceStatus(val id: Int) {
    INACTIVE(0),
    ACTIVE(1);

    companion object Lookup {
        fun fromId(id: Int): DeviceStatus {
            DeviceStatus.values().forEach {
                if (it.id == id)
                    return it
            }
            return INACTIVE
        }
    }

}
