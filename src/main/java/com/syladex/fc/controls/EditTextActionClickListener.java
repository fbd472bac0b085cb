/*
 * Routes each click on its attached view to onPasteClick of the held SyladexEditText, passing the
 * view along.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class EditTextActionClickListener implements View.OnClickListener {
   public final SyladexEditText editText;
   public EditTextActionClickListener(SyladexEditText editText) {
      this.editText = editText;
   }
   @Override
   public final void onClick(View v) {
      this.editText.onPasteClick(v);
   }
}
