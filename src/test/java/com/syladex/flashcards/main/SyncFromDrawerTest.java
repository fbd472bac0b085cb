package com.syladex.flashcards.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.widget.Button;

import app.flash.interlan.R;
import com.syladex.fc.controls.NiceCheckedButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Google Drive sync from the drawer: without the synchronization permission (a premium feature,
 * and nothing is purchased here) the intro dialog comes first; Continue stays disabled until the
 * privacy policy is accepted, and then the sync starts by asking for a Google account.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFromDrawerTest {

    @Test
    public void syncAsksForTheAgreementThenForAnAccount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivityForResult() != null) {
            // the first run's intro, opened by the start
        }

        activity.handleNavigationItem(new RoboMenuItem(R.id.nav_sync));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Button proceed = dialog.findViewById(R.id.button_positive);
        assertFalse(proceed.isEnabled());

        NiceCheckedButton agreement = dialog.findViewById(R.id.nicecheckbutton_accept_agreement);
        agreement.performClick();
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // The sign-in stand-in's screen: the device's Google accounts to choose from.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null).getComponent(), signIn.intent.getComponent());
        // The sign-in screen's answer goes back to the sync; a cancelled sign-in ends it.
        shadow.receiveResult(signIn.intent, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadow.getNextStartedActivityForResult());
    }
}
