/*
 * Checks the settings migrations that MainActivity's start runs when the stored version code is
 * older. Preferences are seeded through AppSettings and through one raw SharedPreferences key. The
 * activity is then built and its looper drained. Finally the migrated values are read back from
 * AppSettings and from the session's DataStore statistics.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.backup2.AppSettings;
import app.backup2.AppSettings.PreferenceKey;
import app.model.DataStore;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.flashcards.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An update from version 100: the program's own start (MainActivity's start-up steps) runs the
 * settings migrations, and the stored version becomes the installed one (the manifest's 170).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest {

    @Test
    public void settingsOfAnOldVersionAreMigratedAtStart() {
        AppSettings settings = AppSettings.getInstance();
        settings.setParam(PreferenceKey.SETUP_COMPLETED, true);
        settings.setParam(PreferenceKey.LAST_VERSION_CODE, 100);
        settings.setParam(PreferenceKey.GAME_IN_REPEAT_MODE, "2");
        // Written as a raw key rather than through setParam: the asserts expect its false value to
        // be moved into the statistics and the key itself removed.
        settings.getPreferences().edit().putBoolean("gameOptionRandomWords", false).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the start posted to the main looper, so migrations queued during setup are
        // done before the checks.
        ShadowLooper.idleMainLooper();
        DataStore store = activity.getSession().getDataStore();

        assertEquals(String.valueOf(ExerciseType.TYPE_IT.getId()), settings.getParam(PreferenceKey.GAME_IN_REPEAT_MODE, ""));
        assertEquals(1, (int) settings.getParam(PreferenceKey.SECOND_WAVE_USER_TYPE, 0));
        assertFalse(store.getStatistics().isRandomWords());
        assertFalse(settings.getPreferences().contains("gameOptionRandomWords"));
        assertEquals(170, (int) settings.getParam(PreferenceKey.LAST_VERSION_CODE, 0));
    }
}
