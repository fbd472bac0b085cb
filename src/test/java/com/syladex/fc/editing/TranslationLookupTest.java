package com.syladex.fc.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backup2.AppSettings;
import app.backup2.AppSettings.PreferenceKey;
import app.flash.interlan.R;
import app.ui.dialog.DialogResult2;
import app.usage.UsageType;
import com.syladex.fc.controls.SyladexEditText;
import com.syladex.flashcards.main.MainActivity;
import com.syladex.flashcards.main.MainApplication;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.dictionary.DictionaryServer;

/**
 * The word editor's Multitran and Yandex lookups against the local dictionary server
 * (stubs/server/dictionary), started from the main screen's add-word button with the
 * English-Russian ready-made categories.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationLookupTest {
    private static final String KEY = "dict.1.1.local.7f3a9c2e5b104d68";
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        server = DictionaryServer.start(0, Path.of("stubs/server/dictionary/dictionary.txt"),
                Path.of("stubs/server/dictionary/keys.txt"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The editor of a new English-Russian word, opened from the main screen, its settings pointing at the server. */
    private ActivityController<WordEditActivity> openEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        app.model.DataStore store = ((MainApplication) main.getApplication()).getPreferences().getDataStore();
        main.onLanguagePairDialogResult(store.getTypeById(1), store.getTypeById(2), null, new DialogResult2());
        ShadowLooper.idleMainLooper();
        AppSettings.getInstance().putString(PreferenceKey.MULTITRAN_URL, server.url());
        AppSettings.getInstance().putString(PreferenceKey.YANDEX_DICTIONARY_URL, server.url());
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.button_add_word).performClick();
        // the pair has no default category yet: the first one is picked
        android.widget.ListView categories = latestDialog().findViewById(R.id.listview_categories);
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        Intent editor = shadowOf(main).getNextStartedActivity();
        ActivityController<WordEditActivity> controller = Robolectric.buildActivity(WordEditActivity.class, editor).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** The clickable text of a dialog that starts with the given words. */
    private static TextView textStarting(View view, String start) {
        if (view instanceof TextView && view.hasOnClickListeners()
                && ((TextView) view).getText().toString().startsWith(start)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textStarting(((ViewGroup) view).getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void acceptAgreement() {
        Dialog agreement = latestDialog();
        agreement.findViewById(R.id.textview_never_show_again).performClick();
        agreement.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the translation from the lookup's dialog and confirms it. */
    private static void choose(Dialog before, String translation) throws InterruptedException {
        await(() -> latestDialog() != before && textStarting(latestDialog().getWindow().getDecorView(), translation) != null);
        Dialog dialog = latestDialog();
        textStarting(dialog.getWindow().getDecorView(), translation).performClick();
        dialog.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(WordEditActivity editor, int id) {
        return ((SyladexEditText) editor.findViewById(id)).getText().toString();
    }

    @Test
    public void aMultitranLookupFillsTheCard() throws Exception {
        WordEditActivity editor = openEditor().get();
        ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).setText("book");

        editor.findViewById(R.id.textview_first_language_multitran_translate).performClick();
        acceptAgreement();
        choose(null, "книга");

        await(() -> text(editor, R.id.edit_text_second_language_word).equals("книга"));
        assertEquals("bʊk", text(editor, R.id.edit_text_first_language_transcription));
    }
}
