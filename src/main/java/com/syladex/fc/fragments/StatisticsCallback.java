/*
 * Kotlin callback that turns an ApiStatus into its error message and writes it, in upper case, as
 * the captured preference's summary.
 */
package com.syladex.fc.fragments;

import androidx.preference.Preference;

import app.dictionary.ApiStatus;

import app.dialogs.YandexDictionaryDialogs;
import kotlin.jvm.functions.Function1;

public final class StatisticsCallback implements Function1 {
    public final Preference preference;

    @Override
    public final Object invoke(Object value) {
        ApiStatus it = (ApiStatus)value;
        // The cast throws ClassCastException for anything that is not an ApiStatus. toUpperCase
        // without arguments follows the default locale.
        this.preference.setSummary(YandexDictionaryDialogs.INSTANCE.getErrorMessage(it).toUpperCase());
        return null;
    }

    public StatisticsCallback(Preference preference) {
        this.preference = preference;
    }
}
