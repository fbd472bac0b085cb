/*
 * Calls reloadIcons on the held SyladexEditText each time the system clipboard reports that its
 * primary clip has changed.
 */
package com.syladex.fc.controls;

import android.content.ClipboardManager;

public final class EditTextClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
   public final SyladexEditText editText;
   public EditTextClipChangedListener(SyladexEditText editText){
      this.editText = editText;
   }
   @Override
   public final void onPrimaryClipChanged(){
      this.editText.reloadIcons();
   }
}
