package com.syladex.fc.reminders;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

/**
 * Stateless shared singleton. Each emitted value is cast to WorkInfo, so a value of any other type throws
 * ClassCastException.
 */
public final class RecallAlertObserver implements Observer {
    public static final RecallAlertObserver INSTANCE = new RecallAlertObserver();

    private RecallAlertObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        SpacedAlertReceiver.onWorkFinished((WorkInfo) obj);
    }
}
