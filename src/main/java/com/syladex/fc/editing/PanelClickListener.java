/*
 * Forwards a click to the image picker's onCameraClicked, passing the clicked view along.
 */
package com.syladex.fc.editing;

import android.view.View;

public final class PanelClickListener implements View.OnClickListener {
  public final ImagePickerView panel;
  
  public PanelClickListener(ImagePickerView paramImagePickerView) {
    this.panel = paramImagePickerView;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.panel.onCameraClicked(paramView);
  }
}
