/*
 * Forwards a dismiss event to its GameActivity by calling handleDismiss on the host stored at
 * construction.
 */
package com.syladex.fc.game.learn;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class GameDismissListener implements DismissListener {
    public final GameActivity host;

    public GameDismissListener(final GameActivity host) {
        this.host = host;
    }

    @Override
    public void onDismiss() {
       host.handleDismiss();
    }
}
