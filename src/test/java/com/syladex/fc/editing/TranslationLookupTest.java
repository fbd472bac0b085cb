/*
 * Drives the word editor under Robolectric through its dictionary lookups and its image search.
 * Each test opens the editor via openEditor, types a word, taps a lookup button and passes the
 * agreement dialog. It then checks the editor's fields, the stored settings or the saved database
 * row. Replies come from a DictionaryServer or an ImageServer and arrive asynchronously, so waits
 * go through await, which sleeps and drains the main looper until its condition holds.
 */
package com.syladex.fc.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup2.AppSettings;
import app.db.MediaImage;
import app.backup2.AppSettings.PreferenceKey;
import app.flash.interlan.R;
import app.ui.dialog.DialogResult2;
import app.usage.UsageType;
import app.dialogs.YandexDictionaryDialogs;
import app.dictionary.ApiStatus;
import app.util.CommonUtils;
import com.syladex.fc.controls.SyladexEditText;
import com.syladex.flashcards.main.MainActivity;
import com.syladex.flashcards.main.MainApplication;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.dictionary.DictionaryServer;
import server.images.ImageServer;

/**
 * The word editor's Multitran and Yandex lookups and its image search against the local
 * replacements of their servers (stubs/server), the editor opened from the main screen's add-word
 * button with the English-Russian ready-made categories.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationLookupTest {
    /**
     * The key the key dialog must accept: once it has been checked against the server started with
     * keys.txt, Save becomes enabled. The quota test stores it directly, so no key prompt appears
     * there.
     */
    private static final String KEY = "dict.1.1.local.7f3a9c2e5b104d68";
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped in stopServer after the test whether it passes or
        // fails; openEditor reads its url() instead of assuming a port.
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
        // Answers the language-pair dialog with types 1 and 2, as the dialog would, so the main
        // screen has the pair's categories ready for the add-word button.
        main.onLanguagePairDialogResult(store.getTypeById(1), store.getTypeById(2), null, new DialogResult2());
        ShadowLooper.idleMainLooper();
        // Both lookup URLs are pointed at the one server before the editor exists.
        AppSettings.getInstance().putString(PreferenceKey.MULTITRAN_URL, server.url());
        AppSettings.getInstance().putString(PreferenceKey.YANDEX_DICTIONARY_URL, server.url());
        // Forgets the activities started so far, so that getNextStartedActivity below gives the
        // intent sent by the category pick and not an earlier start.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.button_add_word).performClick();
        // the pair has no default category yet: the first one is picked
        android.widget.ListView categories = latestDialog().findViewById(R.id.listview_categories);
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        Intent editor = shadowOf(main).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the editor is built
        // from the recorded intent.
        ActivityController<WordEditActivity> controller = Robolectric.buildActivity(WordEditActivity.class, editor).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Polls up to 1000 times, 20 ms apart, for roughly 20 s in all. Each pass drains the main
     * looper so that results posted from background work are handled. If the condition still
     * fails, the last assertTrue fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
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
        // Searches the view tree depth-first: the first clickable TextView in child order whose
        // text starts with start is returned, otherwise null.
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
        // Never-show-again is ticked before confirming; each lookup and the image search ask for
        // this agreement first.
        agreement.findViewById(R.id.textview_never_show_again).performClick();
        agreement.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the translation from the lookup's dialog and confirms it. */
    private static void choose(Dialog before, String translation) throws InterruptedException {
        // before is the dialog that was latest when the lookup was tapped; a null before accepts
        // any latest dialog that holds the text. In the key test the key dialog stays latest until
        // the results come, so it is the one passed here.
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
        // The chosen entry also fills the first word's transcription.
        assertEquals("bʊk", text(editor, R.id.edit_text_first_language_transcription));
    }

    @Test
    public void aYandexLookupAsksForTheKeyChecksItAndFillsTheCard() throws Exception {
        ActivityController<WordEditActivity> controller = openEditor();
        WordEditActivity editor = controller.get();
        ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).setText("book");
        editor.findViewById(R.id.textview_first_language_yandex_translate).performClick();
        acceptAgreement();
        // no key yet: the editor offers to enter one
        latestDialog().findViewById(R.id.btPositive).performClick();
        Dialog keyDialog = latestDialog();
        TextView status = keyDialog.findViewById(R.id.textview_yandex_api_key_status);
        View save = keyDialog.findViewById(R.id.btPositive);

        ((SyladexEditText) keyDialog.findViewById(R.id.edittext_api_key)).setText("dict.1.1.wrong");
        // The dialog's check control has the same id as the editor's lookup button. A wrong key
        // must bring up the invalid-key message, upper-cased in the default locale as the status
        // view shows it, and must leave Save disabled.
        keyDialog.findViewById(R.id.textview_first_language_yandex_translate).performClick();
        String invalid = YandexDictionaryDialogs.INSTANCE.getErrorMessage(ApiStatus.ERR_KEY_INVALID).toUpperCase(Locale.getDefault());
        await(() -> status.getText().toString().equals(invalid));
        assertFalse(save.isEnabled());
        ((SyladexEditText) keyDialog.findViewById(R.id.edittext_api_key)).setText(KEY);
        // Checking KEY enables Save asynchronously; saving then stores the key under
        // YANDEX_DICTIONARY_API_KEY.
        keyDialog.findViewById(R.id.textview_first_language_yandex_translate).performClick();
        await(save::isEnabled);
        save.performClick();
        assertEquals(KEY, AppSettings.getInstance().getString(PreferenceKey.YANDEX_DICTIONARY_API_KEY, ""));

        // With a key stored, the same button now runs the lookup without asking again.
        editor.findViewById(R.id.textview_first_language_yandex_translate).performClick();
        choose(keyDialog, "книга");
        await(() -> text(editor, R.id.edit_text_second_language_word).equals("книга"));
        // the accepted lookup is counted in its daily quota
        controller.pause();
        assertEquals(1, AppSettings.getInstance().getInt(PreferenceKey.SECONDARY_USED_COUNT, 0));
    }

    @Test
    public void theDailyQuotaRefusesTheYandexLookup() throws Exception {
        // the free lookups and today's 10 are used up
        AppSettings.getInstance().setInt(PreferenceKey.SECONDARY_USED_COUNT, 30);
        // The log entry is today's day number (the start of today in ms divided by the ms in a
        // day), then a colon and that day's count. For example, a day start of 172 800 000 ms
        // gives "2:10".
        AppSettings.getInstance().setStringSet(PreferenceKey.SECONDARY_USAGE_LOG, Collections.singleton(
                CommonUtils.instance.getTodayStartMillis() / TimeUnit.DAYS.toMillis(1) + ":10"));
        // A stored key means the lookup goes to the quota check instead of offering key entry.
        AppSettings.getInstance().putString(PreferenceKey.YANDEX_DICTIONARY_API_KEY, KEY);
        WordEditActivity editor = openEditor().get();
        ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).setText("book");

        editor.findViewById(R.id.textview_first_language_yandex_translate).performClick();
        acceptAgreement();

        // The refusal dialog's message is the SECONDARY usage type's description.
        assertEquals(UsageType.SECONDARY.getDescription(),
                ((TextView) latestDialog().findViewById(R.id.text_Message)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFoundImageIsSavedWithTheWord() throws Exception {
        // A second server, for images, is started in the test itself and stopped in the finally
        // block even if a wait fails.
        ImageServer images = ImageServer.start(0, Path.of("stubs/server/images"));
        try {
            AppSettings.getInstance().putString(PreferenceKey.IMAGE_SEARCH_URL, images.url());
            WordEditActivity editor = openEditor().get();
            ((SyladexEditText) editor.findViewById(R.id.edit_text_first_language_word)).setText("book");
            ((SyladexEditText) editor.findViewById(R.id.edit_text_second_language_word)).setText("книга");

            editor.findViewById(R.id.linearlayout_button_image_from_google).performClick();
            acceptAgreement();
            // The list must exist and hold exactly one result before its first child is tapped.
            await(() -> latestDialog().findViewById(R.id.recyclerview_images) != null
                    && ((RecyclerView) latestDialog().findViewById(R.id.recyclerview_images)).getChildCount() == 1);
            ((RecyclerView) latestDialog().findViewById(R.id.recyclerview_images)).getChildAt(0).performClick();
            // Once the picked image is visible in the editor, the home item leaves it; the query
            // below expects the word to have been saved with its image.
            await(() -> editor.findViewById(R.id.imageview_image).getVisibility() == View.VISIBLE);
            editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            ShadowLooper.idleMainLooper();
        } finally {
            images.stop();
        }

        // the brown picture, found by "book", is the word's image
        try (Cursor c = ((MainApplication) RuntimeEnvironment.getApplication()).getPreferences().getDataStore()
                .getDatabase().rawQuery("SELECT m.\"values\" FROM base_data b JOIN words w ON w.id = b.first_lang_word_id"
                        + " JOIN media m ON m.id = b.media_id WHERE w.word = ?", new String[]{"book"})) {
            assertTrue(c.moveToFirst());
            MediaImage image = new MediaImage();
            image.setData(c.getBlob(0));
            // MediaImage decodes the stored blob, and pixel (10, 10) of its first image is
            // sampled.
            int pixel = image.getValue(0).getBitmap().getPixel(10, 10);
            // Each channel may be off by 12: red passes from 108 to 132, green from 68 to 92 and
            // blue from 28 to 52.
            assertEquals(120, Color.red(pixel), 12);
            assertEquals(80, Color.green(pixel), 12);
            assertEquals(40, Color.blue(pixel), 12);
        }
    }
}
