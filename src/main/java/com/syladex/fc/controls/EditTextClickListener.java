/*
 * Routes each click on its attached view to onSpeakClick of the held SyladexEditText, passing the
 * clicked view along.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class EditTextClickListener implements View.OnClickListener {
   public final SyladexEditText editText;
   public EditTextClickListener(SyladexEditText editText) {
      this.editText = editText;
   }
   @Override
   public final void onClick(View v) {
      this.editText.onSpeakClick(v);
   }
}
