/*
 * Runnable that binds a PairPresenter to a PairItFragment, so running it calls
 * clearSelectionDelayed with that fragment.
 */
package com.syladex.fc.game.learn.presenter;

import com.syladex.fc.game.learn.view.PairItFragment;

public final class ViewTask implements Runnable {
    public final PairPresenter presenter;
    public final PairItFragment view;

    public ViewTask(PairPresenter presenter, PairItFragment view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public final void run() {
        presenter.clearSelectionDelayed(view);
    }
}
