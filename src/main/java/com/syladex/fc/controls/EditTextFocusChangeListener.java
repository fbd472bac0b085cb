/*
 * Forwards each focus gain or loss on the attached view to the held SyladexEditText's
 * onFocusChange with the same arguments.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class EditTextFocusChangeListener implements View.OnFocusChangeListener {
   public final SyladexEditText editText;
   public EditTextFocusChangeListener(SyladexEditText editText){
      this.editText = editText;
   }
   @Override
   public final void onFocusChange(View v, boolean hasFocus){
      this.editText.onFocusChange(v, hasFocus);
   }
}
