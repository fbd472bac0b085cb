package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.filter.Item;
import app.flash.interlan.R;
import app.model.Description;
import app.ui.dialog.DialogResult2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The main screen with an empty work database: adding the ready-made categories of a language
 * pair (from the template database) makes it the current pair and lists its categories; the
 * dictionary mode then lists their words, and a search narrows them to the matching ones.
 * Pictures of both lists go to target/main-screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void readyMadeCategoriesFillTheLists() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView categories = activity.findViewById(R.id.listview_categories);
        assertEquals(0, categories.getAdapter().getCount());

        // English (1) and German (3) of the template database
        Item english = activity.getSessionData().getTypeById(1);
        Item german = activity.getSessionData().getTypeById(3);
        assertNotNull(english);
        assertNotNull(german);
        activity.onLanguagePairDialogResult(english, german, null, new DialogResult2());
        ShadowLooper.idleMainLooper();

        List<Description> added = activity.getSession().getWords();
        assertEquals(3, added.size());
        assertEquals(english, AppSettings.getInstance().getLanguage(app.filter.Slot.FIRST));
        assertEquals(german, AppSettings.getInstance().getLanguage(app.filter.Slot.SECOND));
        // one row per category; the empty hidden section adds no header
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals(View.VISIBLE, categories.getVisibility());
        saveWindow(activity, "main-screen-categories.png");

        activity.onWordsModeClicked(null);
        ListView words = activity.findViewById(R.id.listview_words);
        // The words load on a background task and are handed to the list on the main thread
        for (int i = 0; i < 100 && words.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // 5 words in each of the 3 categories
        assertEquals(15, words.getAdapter().getCount());
        saveWindow(activity, "main-screen-words.png");

        // A search typed without the umlaut finds the German word with it, and only that word
        EditText search = activity.findViewById(R.id.edittext_word_search);
        search.setText("grun");
        for (int i = 0; i < 100 && words.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, words.getAdapter().getCount());
        View row = words.getAdapter().getView(0, null, words);
        assertEquals("green", ((TextView) row.findViewById(R.id.textview_firstword)).getText().toString());
        assertEquals("grün", ((TextView) row.findViewById(R.id.textview_secondword)).getText().toString());
    }

    private static void saveWindow(MainActivity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
