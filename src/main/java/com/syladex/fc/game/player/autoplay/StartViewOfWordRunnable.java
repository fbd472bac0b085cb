/*
 * When run, passes the PlayerPagerView held in its dialog field to the static
 * AutoPlayPresenter.startViewOfWord; no other state is kept.
 */
package com.syladex.fc.game.player.autoplay;

import com.syladex.fc.game.player.pager.PlayerPagerView;

public final class StartViewOfWordRunnable implements Runnable {

    public final PlayerPagerView dialog;

    public StartViewOfWordRunnable(PlayerPagerView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        AutoPlayPresenter.startViewOfWord(dialog);
    }

}
