/*
 * Forwards each click to LearningLanguageSlideFragment's static layout-click handler, together
 * with the screen instance captured at construction.
 */
package com.syladex.fc.intro.view;

import android.view.View;

public final class IntroClickListener implements View.OnClickListener {
   public final LearningLanguageSlideFragment screen;

   public IntroClickListener(LearningLanguageSlideFragment screen) {
      this.screen = screen;
   }

   @Override
   public final void onClick(View view) {
      LearningLanguageSlideFragment.dispatchLayoutClick(screen, view);
   }
}
