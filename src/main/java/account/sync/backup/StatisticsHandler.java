/*
 * Combines a DayStatistics captured at construction with a task's result, cast to LxfImporter, and
 * passes both to SyncController.applyStatistics.
 */
package account.sync.backup;

import app.importer.xls.LxfImporter;
import com.syladex.fc.statistic.model.DayStatistics;

/** OnSuccessListener: applies statistics. */
public final class StatisticsHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SyncController owner;
    /**
     * Holds the DayStatistics value, which is passed to applyStatistics as the first argument.
     */
    public final DayStatistics listener;

    public StatisticsHandler(SyncController sync, DayStatistics dayStatistics) {
        this.owner = sync;
        this.listener = dayStatistics;
    }

    @Override
    public final void onSuccess(Object result) {
        owner.applyStatistics(listener, (LxfImporter) result);
    }
}
