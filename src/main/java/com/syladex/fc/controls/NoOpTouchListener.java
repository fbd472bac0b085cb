package com.syladex.fc.controls;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds no state, so the single shared instance can serve every view.
 */
public final class NoOpTouchListener implements View.OnTouchListener {
   public final static NoOpTouchListener instance;
   static {
      instance = new NoOpTouchListener();
   }
   private NoOpTouchListener() {}
   // Consumes every touch so the user cannot move the seek bar
   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      return true;
   }
}
