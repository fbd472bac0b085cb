/*
 * Forwards a view click to TextFileImportFragment's static language-click handler, passing the
 * fragment and Slot captured at construction along with the clicked view.
 */
package com.syladex.fc.importing.listeners;

import android.view.View;

import app.filter.Slot;

public final class ImportButtonListener implements View.OnClickListener {
   public final TextFileImportFragment presenter;
   public final Slot item;

   public ImportButtonListener(TextFileImportFragment presenter, Slot item) {
      this.presenter = presenter;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      TextFileImportFragment.invokeLanguageClick(presenter, item, view);
   }
}
