/*
 * Forwards a popup selection result to TextFileImportFragment's static item-selected handler,
 * together with the ExplanationListAdapter and ImportListener captured when this listener was
 * built.
 */
package com.syladex.fc.importing.listeners;

import app.adapters.ExplanationListAdapter;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PopupSelectionListener;

import com.syladex.fc.importing.listener.ImportListener;

public final class ImportActionListener implements PopupSelectionListener {
   public final ExplanationListAdapter presenter;
   public final ImportListener source;

   public ImportActionListener(ExplanationListAdapter presenter, ImportListener source) {
      this.presenter = presenter;
      this.source = source;
   }

   @Override
   public final void onResult(PopupSelection selection) {
      // Both captured fields are passed unchanged, so the handler sees the same adapter and source
      // given to the constructor.
      TextFileImportFragment.invokeItemSelected(presenter, source, selection);
   }
}
