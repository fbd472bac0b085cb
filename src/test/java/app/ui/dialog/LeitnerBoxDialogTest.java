/*
 * Opens SpaceRepetitionBoxDialog and LeitnerBoxDialog over the statistic list of a freshly
 * migrated work database, using CategoryDialogTest's themed activity and a host with no language
 * pair. The first test counts the list rows and checks the title. The second drives one box's two
 * seek bars and reads the values handed to the positive listener. The third goes from a list row
 * to the box dialog and on to the premium offer, then checks the boxes table directly to show that
 * the stored delay did not change.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.flash.interlan.R;
import app.model.DataStore;
import app.util.Localizer;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.flashcards.main.ActivityHost;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Leitner box settings: the box list shows the repetition boxes of the work database, and a
 * box's delay and progress can only be moved between its neighbours' values.
 */
@RunWith(RobolectricTestRunner.class)
public class LeitnerBoxDialogTest {

    private DataStore store;
    private StatisticList boxes;
    private ActivityHost host;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Localizer.getInstance().init(context, new HashMap<>());
        AppSettings.getInstance().init(context);
        DatabaseMigrator migrator = new DatabaseMigrator();
        migrator.checkDatabase(context);
        store = migrator.getDataStore();
        boxes = store.getStatisticFactory();
        // The themed host activity from CategoryDialogTest is reused so the dialogs inflate with
        // the app theme; no pair is needed here.
        Activity activity = Robolectric.buildActivity(CategoryDialogTest.HostActivity.class).setup().get();
        host = new CategoryDialogTest.Host(activity, store, null);
    }

    /**
     * Reads a box's stored delay by row id; a missing row fails the test.
     */
    private long delayInDb(int boxId) {
        try (Cursor c = store.getDatabase().rawQuery("SELECT time_diff FROM boxes WHERE id = ?",
                new String[]{String.valueOf(boxId)})) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    @Test
    public void theBoxListShowsTheSevenRepetitionBoxes() {
        // Seven rows are expected, although the fresh statistic list holds nine items.
        Dialog dialog = new SpaceRepetitionBoxDialog(host, boxes).setTitle("Boxes").show();
        ShadowLooper.idleMainLooper();

        ListView list = dialog.findViewById(R.id.listview_boxes);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Boxes", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aBoxStaysBetweenItsNeighbours() {
        // Box 3: 3 days and 37 %, between box 2 (2 days, 25 %) and box 4 (7 days, 50 %).
        StatisticItem box = boxes.getItem(3);
        LeitnerResult[] result = new LeitnerResult[1];
        Dialog dialog = new LeitnerBoxDialog(host, box)
                .setPositiveListener((shown, r) -> result[0] = r)
                .show();
        ShadowLooper.idleMainLooper();

        // The bars hold offsets from the lower neighbour bound. The delay bar runs 0 to 3 for 3 to
        // 6 days, so 0 is the box's own 3 days. The progress bar runs 0 to 23 for 26 to 49 %, so
        // 11 gives 26 + 11 = 37 %.
        SeekBar delay = dialog.findViewById(R.id.seekbar_delay);
        SeekBar progress = dialog.findViewById(R.id.seekbar_progress);
        assertEquals(3, delay.getMax());         // 3..6 days
        assertEquals(0, delay.getProgress());
        assertEquals(23, progress.getMax());     // 26..49 %
        assertEquals(11, progress.getProgress());

        // Delay offset 2 gives 3 + 2 = 5 days, and progress at its maximum of 23 gives 26 + 23 =
        // 49 %, the values the listener must receive.
        delay.setProgress(2);
        progress.setProgress(progress.getMax());
        dialog.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        assertNotNull(result[0]);
        assertEquals(DialogButton.باشه, result[0].getResult());
        assertEquals(TimeUnit.DAYS.toMillis(5), result[0].getDelay());
        assertEquals(49, result[0].getProgress());
    }

    @Test
    public void anEditFromTheListIsNotSavedWithoutPremium() {
        Dialog dialog = new SpaceRepetitionBoxDialog(host, boxes).show();
        ShadowLooper.idleMainLooper();
        ListView list = dialog.findViewById(R.id.listview_boxes);
        // Row 2 is box 3 (id 4).
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        ShadowLooper.idleMainLooper();

        Dialog boxDialog = ShadowDialog.getLatestDialog();
        ((SeekBar) boxDialog.findViewById(R.id.seekbar_delay)).setProgress(3);
        boxDialog.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        // The boxes table still holds 3 days for id 4, so without premium the edit was not
        // written.
        assertEquals(TimeUnit.DAYS.toMillis(3), delayInDb(4));
        // The offer tells the store's answer: billing is unavailable here.
        TextView answer = ShadowDialog.getLatestDialog().findViewById(R.id.text_Message);
        // Only the prefix is compared, formatted with an empty answer, so the check holds whatever
        // debug message the billing client gives.
        assertTrue(answer.getText().toString().startsWith(
                Localizer.getInstance().getFormatted(R.string.premium_offer_store_answer, "")));
    }
}
