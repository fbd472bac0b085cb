/*
 * Routes each click on its attached view to onSecondLanguageClick of the held
 * LanguageNavigationView, passing the clicked view along.
 */
package com.syladex.fc.controls;

import android.view.View;

public final class LanguageNavigationClickListener implements View.OnClickListener {
   public final LanguageNavigationView navigationView;
   public LanguageNavigationClickListener(LanguageNavigationView navigationView){
      this.navigationView = navigationView;
   }
   @Override
   public final void onClick(View view){
      this.navigationView.onSecondLanguageClick(view);
   }
}
