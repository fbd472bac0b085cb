package com.syladex.fc.reminders;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

/**
 * Stateless shared singleton. Each emitted value is cast to WorkInfo, so a value of any other type throws
 * ClassCastException.
 */
public final class UserAlertObserver implements Observer {
    public static final UserAlertObserver INSTANCE = new UserAlertObserver();

    private UserAlertObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        UserAlertReceiver.onWorkFinished((WorkInfo) obj);
    }
}
