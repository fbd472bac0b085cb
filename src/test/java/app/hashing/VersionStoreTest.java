/*
 * Checks that VersionStore keeps run counts across instances. Two increments after updateVersions
 * are read back as two by a new store over the same settings. A legacy comma-separated
 * INSTALLED_VERSIONS value is accepted and brings no earlier runs, so one increment gives a total
 * of one.
 */
package app.hashing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.backup2.AppSettings;
import app.util.Localizer;
import app.util.Logger2;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both singletons are set up before any store is made, since newStore passes them into the
        // constructor.
        AppSettings.getInstance().init(context);
        Localizer.getInstance().init(context, Collections.emptyMap());
    }

    private VersionStore newStore() {
        return new VersionStore(context, Localizer.getInstance(), AppSettings.getInstance(), Logger2.getLogger());
    }

    @Test
    public void runCountsOfTheInstalledVersionAreKeptAcrossStores() {
        VersionStore store = newStore();
        store.updateVersions();
        store.incrementRunCount();
        store.incrementRunCount();

        assertEquals(2L, newStore().getTotalRuns());
    }

    @Test
    public void legacyVersionListIsReadWithNoRuns() {
        AppSettings.getInstance().setParam(AppSettings.PreferenceKey.INSTALLED_VERSIONS, "150, 160");
        VersionStore store = newStore();
        store.incrementRunCount();

        assertEquals(1L, store.getTotalRuns());
    }
}
