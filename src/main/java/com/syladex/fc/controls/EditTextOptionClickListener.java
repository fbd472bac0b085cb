/*
 * Routes each click on its attached view to onClearClick of the held SyladexEditText, passing the
 * clicked view along.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class EditTextOptionClickListener implements View.OnClickListener {
   public final SyladexEditText editText;
   public EditTextOptionClickListener(SyladexEditText editText){
      this.editText = editText;
   }
   @Override
   public final void onClick(View v){
      this.editText.onClearClick(v);
   }
}
