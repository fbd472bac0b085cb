/*
 * Each time it runs, this Runnable passes the AutoPlayPresenter in its fragment field to the
 * static AutoPlayPresenter.postponeOrShowView.
 */
package com.syladex.fc.game.player.autoplay;

public final class PostponeOrShowViewRunnable implements Runnable {

    public final AutoPlayPresenter fragment;

    public PostponeOrShowViewRunnable(AutoPlayPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AutoPlayPresenter.postponeOrShowView(fragment);
    }

}
