/*
 * Supplies store and session instances. The shared instance is built lazily on first access and
 * yields SqliteUserStatisticStore stores and UserStatistic sessions; SqliteUserStatisticStore gets
 * its new sessions from it.
 */
package app.statistic.userstatistic

interface UserStatisticFactory {
    fun createStore(deviceId: String): UserStatisticStore
    fun newStatistic(): TrainingSession

    companion object {
        val userStatisticFactory: UserStatisticFactory by lazy {
            createDefault()
        }

        private fun createDefault(): UserStatisticFactory {
            return object : UserStatisticFactory {
                override fun createStore(deviceId: String): UserStatisticStore {
                    return SqliteUserStatisticStore(deviceId)
                }

                override fun newStatistic(): TrainingSession {
                    return UserStatistic()
                }
            }
        }
    }
}
