/*
 * Receives the result of a PopupSelection dialog and hands the selection unexamined to the held
 * LanguageNavigationView's handleDialogResult.
 */
package com.syladex.fc.controls;

import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

public final class LanguageNavigationChangeListener implements PopupSelectionListener {
   public final LanguageNavigationView navigationView;
   public LanguageNavigationChangeListener(LanguageNavigationView navigationView){
      this.navigationView = navigationView;
   }
   @Override
   public final void onResult(PopupSelection popupSelection){
      this.navigationView.handleDialogResult(popupSelection);
   }
}
