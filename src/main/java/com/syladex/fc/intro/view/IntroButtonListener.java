/*
 * Forwards each click to NativeLanguageSlideFragment's static handler, together with the screen
 * instance captured at construction.
 */
package com.syladex.fc.intro.view;

import android.view.View;

public final class IntroButtonListener implements View.OnClickListener {
   public final NativeLanguageSlideFragment screen;

   public IntroButtonListener(NativeLanguageSlideFragment screen) {
      this.screen = screen;
   }

   @Override
   public final void onClick(View view) {
      NativeLanguageSlideFragment.handleClick(screen, view);
   }
}
