package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import app.review.config.ReviewConfig;
import app.review.config.ReviewPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syladex.flashcards.main.LanguageHost;

import java.util.concurrent.TimeUnit;

import app.ui.dialog.CategoryDialogTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * When the in-app review is asked for: only once enough days, runs and actions have passed (the
 * remote config defaults: 3 days, 5 runs, 10 actions). Every check counts one action. The Play
 * review flow itself needs the Play Store, which is not on this machine: the request fails and the
 * counters stay, so a later check asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewUsHelperTest {

    private ReviewPreferences preferences;
    private ReviewUsHelper helper;
    private LanguageHost host;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        preferences = new ReviewPreferences();
        preferences.initialize(context);
        helper = new ReviewUsHelper(preferences, new ReviewConfig(FirebaseRemoteConfig.getInstance()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new CategoryDialogTest.Host(activity, null, null);
    }

    @Test
    public void aNewUserIsNotAskedAndTheCheckCountsAnAction() {
        assertFalse(helper.checkForRateUsDialog(host));
        assertEquals(1L, preferences.get(ReviewPreferences.Key.NUMBER_OF_ACTIONS, false, -1L));
    }

    @Test
    public void enoughDaysRunsAndActionsAskForTheReview() {
        preferences.set(ReviewPreferences.Key.LAST_PROMPT_TIME,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        preferences.set(ReviewPreferences.Key.NUMBER_OF_RUNS, 5L);
        preferences.set(ReviewPreferences.Key.NUMBER_OF_ACTIONS, 10L);

        assertTrue(helper.checkForRateUsDialog(host));
        ShadowLooper.idleMainLooper();

        // No Play Store here: the request fails (PLAY_STORE_NOT_FOUND), the error is logged and no
        // review is counted.
        assertEquals(0L, preferences.get(ReviewPreferences.Key.NUMBER_OF_REVIEWS, false, -1L));
        assertEquals(11L, preferences.get(ReviewPreferences.Key.NUMBER_OF_ACTIONS, false, -1L));
    }
}
