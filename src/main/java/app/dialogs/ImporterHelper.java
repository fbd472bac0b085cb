/*
 * Formats a timestamp as a short relative age and loads an imported file into the data store.
 * formatRelativeDate picks minutes, hours, days or a full date from the gap to the current date.
 * When restoring a backup, importFile first deletes every description and translator item. It then
 * refills learned words, statistics, the action log and the backup date from the importer, and
 * afterwards adds the imported descriptions. Any exception is logged and reported as false; steps
 * that already ran stay done.
 */
package app.dialogs;

import app.flash.interlan.R;

import app.importer.xls.LxfImporter;
import app.model.DataStore;
import app.model.Description;
import app.model.ObjectAction;
import app.model.ObjectActionLog;
import app.statistic.userstatistic.TrainingSession;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;

import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ImporterHelper {

    /**
     * Under 60 minutes gives minutes, under 24 hours gives hours, up to 365 days gives days, and
     * beyond that the MEDIUM date in the default locale. Example: 90 minutes ago gives minDiff 90,
     * hourDiff 1, and so the hours plural with 1; 400 days ago gives a formatted date.
     */
    public static String formatRelativeDate (Localizer L, long millis) {
        DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM, TextFormatHelper.getLocale());

        CommonUtils cu = CommonUtils.getInstance();
        Date currDate = cu.getCurrentDate();
        Date date = cu.dateFromMillis(millis);

        long diff = currDate.getTime() - date.getTime();
        // Integer division truncates, so 23h59m counts as 23 hours and 0 days; a future millis
        // gives negative counts, which the Math.abs checks treat like past ones.
        int dayDiff = (int) (diff / TimeUnit.DAYS.toMillis(1));
        int hourDiff = (int) (diff / TimeUnit.HOURS.toMillis(1));
        int minDiff = (int) (diff / TimeUnit.MINUTES.toMillis(1));

        String result;
        if (Math.abs(dayDiff) > 365)
            result = sdf.format (date);
        else if (Math.abs(hourDiff) < 24) {
            if (Math.abs(minDiff) < 60)
                result = L.getQuantityText(R.plurals.date_diff_in_minutes_no_label, minDiff, minDiff).toString();
            else
                result = L.getQuantityText(R.plurals.date_diff_in_hours_no_label, hourDiff, hourDiff).toString();
        }
        else
            result = L.getQuantityText(R.plurals.date_diff_in_days_no_label, dayDiff, dayDiff).toString();
        return result;
    }

    public static boolean importFile(LxfImporter importer, DataStore store, boolean restoreFromBackup) {
        try {
            if (restoreFromBackup) {
                // Iterates over a copy, so the loop is unaffected if delete changes the store's
                // own list.
                List<Description> descList = new ArrayList<>(store.getDescriptions());
                for (Description desc: descList)
                    desc.delete ();

                store.getTranslator().deleteAll();
                store.close ();

                List<TrainingSession> trainingSessions = importer.getLearnedWords ();
                if (!CommonUtils.getInstance().isCollectionEmpty (trainingSessions)) {
                    for (TrainingSession trainingSession : trainingSessions) {
                        trainingSession.setParent(store);
                        store.getTranslator().addItem (trainingSession);
                    }
                }

                StatisticList statisticList = importer.getStatistics();
                if (!statisticList.getItems().isEmpty()) {
                    // The store is flushed before any statistic item is attached.
                    store.flush ();
                    if (!statisticList.getItems().isEmpty()) {
                        for (StatisticItem item : statisticList.getItems())
                            store.attachStatistic (item);
                    }
                }

                // The enabled flag is read before clearAll so it can be restored. start() is
                // forced on while backup entries are added, and stop() runs afterwards only if the
                // log was off before.
                ObjectActionLog currentLog = store.getTimer();
                boolean isEnabled = currentLog.isEnabled();
                currentLog.clearAll();
                ObjectActionLog actionCardStore = importer.getActionLog ();
                currentLog.start();
                if (!actionCardStore.getEntries().isEmpty()) {
                    for (ObjectAction dataStoreAction : actionCardStore.getEntries())
                        currentLog.addEntry (dataStoreAction);
                }
                if (!isEnabled)
                    currentLog.stop();
                // Missing backup info sets the statistics date to null instead of keeping the old
                // date.
                DayStatistics dayStatistics = importer.getBackupInfo();
                if (dayStatistics != null)
                    store.getStatistics().setDate(dayStatistics.getDate());
                else
                    store.getStatistics().setDate(null);
                store.getStatistics().close();
            }
            List<Description> descList = importer.getDocuments ();

            // The store is saved on both paths (sessions, action log and statistics set above
            // included). Each description is put in pending mode (setActive) before addDescription,
            // so its dates stay as imported, and is then written with its words (persist).
            store.close ();
            for (Description desc: descList) {
                desc.setActive (true);
                store.addDescription (desc);
                desc.persist (true);
            }
        } catch (Exception e) {
            Logger2.logError("ImporterHelper::importFile", e);
            return false;
        }
        return true;
    }
}
