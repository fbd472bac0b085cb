/*
 * Each time it runs, this Runnable passes the AutoPlayPresenter in its fragment field to the
 * static AutoPlayPresenter.postponeSlide.
 */
package com.syladex.fc.game.player.autoplay;

public final class PostponeSlideRunnable implements Runnable {

    public final AutoPlayPresenter fragment;

    public PostponeSlideRunnable(AutoPlayPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AutoPlayPresenter.postponeSlide(fragment);
    }

}
