/*
 * Each time it runs, this Runnable passes the AutoPlayPresenter in its fragment field to the
 * static AutoPlayPresenter.dispatchNextWord.
 */
package com.syladex.fc.game.player.autoplay;

public final class DispatchNextWordRunnable implements Runnable {

    public final AutoPlayPresenter fragment;

    public DispatchNextWordRunnable(AutoPlayPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AutoPlayPresenter.dispatchNextWord(fragment);
    }

}
