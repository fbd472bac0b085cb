/*
 * Captures a LanguageNavigationView and one Target at construction so that, when run later, it
 * calls notifyTargetChanged with that same target.
 */
package com.syladex.fc.controls;

public final class LanguageNavigationRunnable implements Runnable {
   public final LanguageNavigationView navigationView;
   public final LanguageNavigationView.Target item;
   public LanguageNavigationRunnable(LanguageNavigationView navigationView, LanguageNavigationView.Target item){
      this.navigationView = navigationView;
      this.item = item;
   }
   @Override
   public final void run(){
      this.navigationView.notifyTargetChanged(item);
   }
}
