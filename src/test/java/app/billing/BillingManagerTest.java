/*
 * First builds a Play Billing client on its own to learn what connection result it gives here,
 * then drives the app from the main activity's navigation to the settings screen and clicks the
 * premium preference. The captured answer is reused: its debug message must appear in the premium
 * dialog's message, formatted through the localizer, and the loader must still report no premium.
 * Each ShadowLooper.idleMainLooper call runs the queued main-thread work before the next step
 * reads what it produced.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.Preference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.syladex.fc.fragments.MaterialSettingsFragment;
import com.syladex.fc.fragments.SettingsActivity;
import com.syladex.flashcards.main.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import app.dialogs.ServiceProvider;
import app.flash.interlan.R;
import app.util.Localizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Billing through the served Play Billing client, which finds no store here: Settings > Premium
 * opens the offer, the client answers the connection "billing unavailable", the user is told that
 * answer and the app stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void thePremiumOfferTellsTheStoresAnswer() {
        // What the served client answers a connection on this machine
        AtomicReference<BillingResult> answer = new AtomicReference<>();
        // The purchases listener is empty; only the setup result is kept, in an AtomicReference so
        // the anonymous listener can set it and the test can read it.
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, l) -> { })
                .enablePendingPurchases().build().startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        answer.set(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
        // The main looper is idled so any pending setup callback has run before answer is read;
        // answer.get() would be null otherwise.
        ShadowLooper.idleMainLooper();
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, answer.get().getResponseCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Activities started while the main activity was set up are cleared, so the next started
        // activity is the one opened by the settings item.
        shadowOf(main).clearNextStartedActivities();
        main.handleNavigationItem(new RoboMenuItem(R.id.nav_settings));
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up after idling, so a pending fragment transaction in the
        // settings activity has been carried out.
        MaterialSettingsFragment fragment = (MaterialSettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment_container);

        // findPreference returns null when no preference has this key, so the click below depends
        // on the key matching the settings screen.
        Preference premium = fragment.findPreference("preferencePremium");
        premium.performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text comes from the same format resource and the client's own debug
        // message, so the check does not rely on the message's wording.
        assertEquals(Localizer.getInstance().getFormatted(R.string.premium_offer_store_answer, answer.get().getDebugMessage()),
                ((TextView) dialog.findViewById(R.id.text_Message)).getText().toString());
        assertFalse(ServiceProvider.INSTANCE.getLoader().isPremium());
    }
}
