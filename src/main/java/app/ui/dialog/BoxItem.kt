/*
 * Wraps a StatisticItem for display, with its millisecond time truncated to whole days.
 */
package app.ui.dialog

import com.syladex.fc.statistic.model.StatisticItem
import java.util.concurrent.TimeUnit

data class BoxItem(val box: StatisticItem) {
    val delayDays: Int get() = TimeUnit.MILLISECONDS.toDays(box.time).toInt()
    val progress: Int get() = box.progress
}
