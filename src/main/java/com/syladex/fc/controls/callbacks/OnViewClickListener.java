/*
 * Single-method callback that passes a View to its implementer.
 */
package com.syladex.fc.controls.callbacks;

import android.view.View;

public interface OnViewClickListener {
    void onViewClick(View view);
}
