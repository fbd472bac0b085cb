package com.syladex.fc.fragments;

import androidx.preference.Preference;

import app.dictionary.ApiStatus;

import kotlin.c0.c.l_2;

public final class StatisticsCallback implements l_2 {
    public final Preference preference;

    @Override
    public final Object k(Object value) {
        // Any argument that is neither an ApiStatus nor null throws ClassCastException; the return
        // is always null.
        ApiStatus it = (ApiStatus)value;
        MaterialSettingsFragment.updateApiStatusSummary(this.preference, it);
        return null;
    }

    public StatisticsCallback(Preference preference) {
        this.preference = preference;
    }
}
