/*
 * Forwards each click it receives, together with the clicked view, to onViewClicked of the
 * PlayerActivity it holds.
 */
package com.syladex.fc.game.player;

import android.view.View;

public final class PlayerClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onViewClicked(v);
    }

}
