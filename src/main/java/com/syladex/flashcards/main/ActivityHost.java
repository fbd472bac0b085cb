/*
 * Contract for an object that exposes an activity, a Localizer and result-returning activity
 * launches, with the context defaulting to the activity itself.
 */
package com.syladex.flashcards.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.util.Localizer;

public interface ActivityHost
{
    Localizer getSupport();
    
    Activity getActivity();

    default Context getContext() { return getActivity(); }
    
    void startActivityForResult(final Intent intent, final int n);
}
