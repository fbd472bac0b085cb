package com.syladex.fc.fragments;

import android.content.Intent;
import android.os.Bundle;

import app.flash.interlan.R;

import com.syladex.flashcards.main.BaseThemeActivity;

/**
 * Hosts the settings screen, MaterialSettingsFragment, below the app's toolbar. The session is
 * opened before the fragment is added, because the fragment reads the settings of the current
 * language pair from it.
 */
public class SettingsActivity extends BaseThemeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitleRes(R.string.action_settings_title);
        setTitle(R.string.action_settings_title);

        initSession();

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_fragment_container, new MaterialSettingsFragment())
                    .commit();
        }
    }

    /**
     * The fragment starts the speech engine check on this activity, which uses no speech itself,
     * so the fragment's result handling gets the activity's results too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        androidx.fragment.app.Fragment settings = getSupportFragmentManager().findFragmentById(R.id.settings_fragment_container);
        if (settings != null) {
            settings.onActivityResult(requestCode, resultCode, data);
        }
    }
}
