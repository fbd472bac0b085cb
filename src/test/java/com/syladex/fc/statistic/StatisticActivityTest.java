/*
 * Checks the statistics screen against a work database that setUp fills before each test. setUp
 * opens the database through the application's migrator, sets the two language slots to the items
 * with ids 1 and 2, and copies the template categories of that pair into the store. Each test
 * builds StatisticActivity through its whole lifecycle and drains the main looper before reading
 * views. The words test compares the shown totals with counts taken from the same store and then
 * draws the window into a PNG. The time test taps the time tab and expects the words tab to stay
 * active and a dialog to be shown.
 */
package com.syladex.fc.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.backup2.TemplateDatabaseList;
import app.filter.Item;
import app.filter.Slot;
import app.flash.interlan.R;
import app.model.DataStore;
import app.util.Localizer;

import com.github.mikephil.charting.charts.LineChart;
import com.syladex.flashcards.main.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The statistics screen over a work database holding the ready-made categories of one pair: the
 * words tab is shown with its chart and totals; the time tab is a paid feature and stays closed
 * while unpaid. A picture of the screen goes to target/statistic-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticActivityTest {
    /**
     * The store that setUp fills; the words test reads its descriptions to work out the totals it
     * expects on screen.
     */
    private DataStore store;

    /**
     * The order matters: the store must exist before items are looked up in it, and the template
     * database must be loaded before its categories can be added for the chosen pair.
     */
    @Before
    public void setUp() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        DatabaseMigrator session = app.getPreferences();
        // Runs before getDataStore, so the store taken next comes from the checked database.
        session.checkDatabase(app);
        store = session.getDataStore();
        Item english = store.getTypeById(1);
        Item russian = store.getTypeById(2);
        // Both slots are set to the same two items whose template categories are added below, so
        // the screen is built for that pair.
        AppSettings.getInstance().setLanguage(Slot.FIRST, english);
        AppSettings.getInstance().setLanguage(Slot.SECOND, russian);
        TemplateDatabaseList templates = new TemplateDatabaseList();
        templates.loadTemplateDatabase(app);
        templates.addTemplateCategories(store, english, russian);
    }

    @Test
    public void theWordsTabShowsItsChartAndTotals() throws Exception {
        // setup() drives the activity through create, start and resume, and idling the looper runs
        // any posted work so the views are filled before they are read.
        StatisticActivity activity = Robolectric.buildActivity(StatisticActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        LineChart words = activity.findViewById(R.id.chart_words);
        LineChart time = activity.findViewById(R.id.chart_time);
        assertEquals(View.VISIBLE, words.getVisibility());
        assertEquals(View.GONE, time.getVisibility());
        // A selected tab label marks the active tab; the words tab must be active from the start.
        assertTrue(activity.findViewById(R.id.textview_learning_statistic).isSelected());
        // The default kinds: words being learned on the words tab
        assertNotNull(words.getData());
        assertEquals(1, words.getData().h().size());

        // The expected totals come from the store: one category per description, and words as the
        // sum of getExtraStatus; with three descriptions of 5, 5 and 5 the labels must read "3"
        // and "15".
        int categories = store.getDescriptions().size();
        int cards = 0;
        for (app.model.Description d : store.getDescriptions()) {
            cards += d.getExtraStatus();
        }
        assertEquals(String.valueOf(categories),
                ((TextView) activity.findViewById(R.id.textview_words_total_categories)).getText().toString());
        assertEquals(String.valueOf(cards),
                ((TextView) activity.findViewById(R.id.textview_words_total_words)).getText().toString());
        // Nothing has been learned in a freshly filled database, so the learned value is "0".
        assertEquals("0",
                ((TextView) activity.findViewById(R.id.textview_words_learned_value)).getText().toString());
        // The picture is taken only after every assertion above has passed.
        saveWindow(activity, "statistic-screen.png");
    }

    /**
     * Measures and lays out the decor view at its current size with EXACTLY specs, draws it into
     * an ARGB_8888 bitmap and writes it as PNG; the target folder must already exist, or
     * FileOutputStream throws FileNotFoundException.
     */
    private static void saveWindow(StatisticActivity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            // The quality of 100 has no effect, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Tapping the time tab without a purchase must leave the words tab in place and show the
     * offer.
     */
    @Test
    public void theTimeTabStaysClosedWhileUnpaid() {
        StatisticActivity activity = Robolectric.buildActivity(StatisticActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.textview_time_statistic).performClick();
        // Idled again so the click's posted work, including the dialog, has run before the checks.
        ShadowLooper.idleMainLooper();

        // The tap must not move the selection or show the time chart.
        assertFalse(activity.findViewById(R.id.textview_time_statistic).isSelected());
        assertTrue(activity.findViewById(R.id.textview_learning_statistic).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.chart_time).getVisibility());
        // The offer tells the store's answer: billing is unavailable here.
        TextView answer = ShadowDialog.getLatestDialog().findViewById(R.id.text_Message);
        // The offer text formatted with an empty answer is expected to lead the message, so
        // startsWith accepts whatever answer text follows it.
        assertTrue(answer.getText().toString().startsWith(
                Localizer.getInstance().getFormatted(R.string.premium_offer_store_answer, "")));
    }
}
