/*
 * Forwards each click on its attached view to the held NiceCheckedButton's onButtonClick, passing
 * the clicked view unchanged.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class CheckedButtonClickListener implements View.OnClickListener {
   public final NiceCheckedButton button;
   public CheckedButtonClickListener(NiceCheckedButton button) {
      this.button = button;
   }
   @Override
   public final void onClick(View v) {
      this.button.onButtonClick(v);
   }
}
