package com.syladex.fc.game.learn.presenter;

public final class ToggleListener implements app.setup.contract.BooleanCallback {
    public final GameBasePresenter presenter;
    public final boolean enabled;

    public ToggleListener(GameBasePresenter presenter, boolean enabled) {
        this.presenter = presenter;
        this.enabled = enabled;
    }

    @Override
    public final void onResult(boolean value) {
        // Passes the enabled flag fixed at construction along with the result to closeView.
        presenter.closeView(enabled, value);
    }
}
