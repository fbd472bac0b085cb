/*
 * Forwards each click on its attached view to onButtonClick of the held ProgressRoundButton,
 * passing the clicked view along.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class RoundButtonClickListener implements View.OnClickListener {
   public final ProgressRoundButton button;
   public RoundButtonClickListener(ProgressRoundButton button) {
      this.button = button;
   }
   @Override
   public final void onClick(View v) {
      this.button.onButtonClick(v);
   }
}
