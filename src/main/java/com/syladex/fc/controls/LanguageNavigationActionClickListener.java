/*
 * Routes each click on its attached view to onSecondSpinnerClick of the held
 * LanguageNavigationView, passing the clicked view along.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class LanguageNavigationActionClickListener implements View.OnClickListener {
   public final LanguageNavigationView navigationView;
   public LanguageNavigationActionClickListener(LanguageNavigationView navigationView) {
      this.navigationView = navigationView;
   }
   @Override
   public final void onClick(View v) {
      this.navigationView.onSecondSpinnerClick(v);
   }
}
