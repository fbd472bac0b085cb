package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.ExplanationListAdapter;
import app.backup2.AppSettings;
import app.filter.LanguageCode;
import app.filter.Slot;
import app.flash.interlan.R;
import com.syladex.fc.intro.view.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A fresh install from the start: MainActivity opens the intro, the user picks English as the
 * native and German as the learning language on its slides and presses Done, accepts the
 * ready-made categories, and the main screen lists the pair's three template categories. The
 * device is set to Russian, so that the native language is really changed by the pick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class FirstRunTest {

    @Test
    public void introPicksThePairAndTheTemplateCategoriesAreListed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        Intent introIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IntroActivity.class.getName(), introIntent.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        ShadowLooper.idleMainLooper();

        // Native language slide (the device's language, Russian, is preselected): tap it, pick English
        intro.findViewById(R.id.textview_motherlanguage).performClick();
        pickLanguage(LanguageCode.ENGLISH);
        // Learning language slide
        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        intro.findViewById(R.id.linearlayout_learninglanguage).performClick();
        pickLanguage(LanguageCode.GERMAN);
        // The three layout slides, then Done
        for (int i = 0; i < 3; i++) {
            intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
            ShadowLooper.idleMainLooper();
        }
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());

        shadowOf(activity).receiveResult(introIntent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The ready-made categories question
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_do_you_need_default_categories),
                ((TextView) question.findViewById(R.id.text_Message)).getText().toString());
        question.findViewById(R.id.btPositive).performClick();
        ShadowLooper.idleMainLooper();

        AppSettings settings = AppSettings.getInstance();
        assertTrue(settings.getBoolean(AppSettings.PreferenceKey.SETUP_COMPLETED, false));
        assertEquals(LanguageCode.ENGLISH, settings.getNativeLanguage());
        assertEquals(LanguageCode.ENGLISH, settings.getLanguage(Slot.FIRST));
        assertEquals(LanguageCode.GERMAN, settings.getLanguage(Slot.SECOND));
        ListView categories = activity.findViewById(R.id.listview_categories);
        assertEquals(3, categories.getAdapter().getCount());
    }

    /** Taps the row of the language in the open list popup. */
    static void pickLanguage(LanguageCode language) {
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView list = popup.findViewById(R.id.listview_items);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ExplanationListAdapter.ListItem) adapter.getItem(i)).word == language) {
                list.performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(language + " is not offered");
    }
}
