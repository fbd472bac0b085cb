/*
 * Forwards a dismiss event to its CheckActivity by calling handleDismiss on the host stored at
 * construction.
 */
package com.syladex.fc.game.check;

import com.syladex.fc.game.learn.callback.DismissListener;

public final class CheckDismissListener implements DismissListener {
    public final CheckActivity host;

    public CheckDismissListener(final CheckActivity host) {
        this.host = host;
    }

    @Override
    public void onDismiss() {
       host.handleDismiss();
    }
}
