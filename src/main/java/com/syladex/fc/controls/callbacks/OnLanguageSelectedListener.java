/*
 * Single-method callback that hands a LanguageNavigationView.Target to the implementer.
 */
package com.syladex.fc.controls.callbacks;

import com.syladex.fc.controls.LanguageNavigationView;

public interface OnLanguageSelectedListener {
    void onLanguageSelected(LanguageNavigationView.Target target);
}
