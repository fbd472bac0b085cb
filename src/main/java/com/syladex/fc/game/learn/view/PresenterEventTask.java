package com.syladex.fc.game.learn.view;

import app.adapters.LearnPagerAdapter;
import app.dialogs2.ConfigStore;

/**
 * Runnable that calls ReviewItFragment.PageCallback.onEvent with the ConfigStore and page item given
 * at construction, passed as stored.
 */
public final class PresenterEventTask implements Runnable {
    public final ReviewItFragment.PageCallback owner;
    public final ConfigStore event;
    public final LearnPagerAdapter.PageItem result;

    public PresenterEventTask(ReviewItFragment.PageCallback owner, ConfigStore event, LearnPagerAdapter.PageItem result) {
        this.owner = owner;
        this.event = event;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.onEvent(event, result);
    }
}
