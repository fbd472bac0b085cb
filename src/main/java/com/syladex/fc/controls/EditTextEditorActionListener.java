/*
 * Passes each editor action to the held SyladexEditText's onEditorAction and returns its boolean
 * unchanged, so that method decides whether the action is consumed.
 */
package com.syladex.fc.controls;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditTextEditorActionListener implements TextView.OnEditorActionListener {
   public final SyladexEditText editText;
   public EditTextEditorActionListener(SyladexEditText editText){
      this.editText = editText;
   }
   @Override
   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event){
      return this.editText.onEditorAction(v, actionId, event);
   }
}
