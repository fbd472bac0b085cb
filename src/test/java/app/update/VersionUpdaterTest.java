package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.backup2.AppSettings;
import app.backup2.AppSettings.PreferenceKey;
import app.backup2.DatabaseMigrator;
import app.model.DataStore;
import app.util.Logger2;
import com.syladex.fc.statistic.model.ExerciseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsOfAnOldVersionAreMigrated() {
        AppSettings settings = AppSettings.getInstance();
        settings.init(context);
        settings.setParam(PreferenceKey.LAST_VERSION_CODE, 100);
        settings.setParam(PreferenceKey.GAME_IN_REPEAT_MODE, "2");
        settings.getPreferences().edit().putBoolean("gameOptionRandomWords", false).commit();
        DatabaseMigrator migrator = new DatabaseMigrator();
        migrator.checkDatabase(context);
        DataStore store = migrator.getDataStore();

        new VersionUpdater(context, Logger2.getLogger()).update(settings, store);

        assertEquals(String.valueOf(ExerciseType.TYPE_IT.getId()), settings.getParam(PreferenceKey.GAME_IN_REPEAT_MODE, ""));
        assertEquals(1, (int) settings.getParam(PreferenceKey.SECOND_WAVE_USER_TYPE, 0));
        assertFalse(store.getStatistics().isActive2());
        assertFalse(settings.getPreferences().contains("gameOptionRandomWords"));
    }
}
