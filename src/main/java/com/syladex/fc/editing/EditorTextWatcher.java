/*
 * Checks the word input for Cyrillic characters and shows or hides the warning icon and the
 * explanatory text. afterTextChanged and onFocusLost first hand the pair's lesson to the checker,
 * cast to WordFilter. They then store the validation result in panel.hasWarning and set the icon's
 * visibility. onWarningChanged builds the clickable warning text, which opens the CyrillicInfoSpan
 * dialog. The panel attaches this watcher only when both warning views exist, since every path
 * touches them.
 */
package com.syladex.fc.editing;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.flash.interlan.R;
import app.model.Lesson;
import app.util.CommonUtils;

import com.syladex.fc.controls.SyladexEditText;
import com.syladex.fc.editing.filter.WordFilter;

class EditorTextWatcher implements SyladexEditText.EventsListener {
    final EditorPanel panel;

    EditorTextWatcher(EditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.panel.cyrillicChecker == null)
            return;
        Lesson item = null;
        if (this.panel.getPanelPair() != null)
            item = this.panel.getPanelPair().dataSource;
        // Gives the checker the current lesson before validating; the cast requires the checker to
        // be a WordFilter.
        if (item != null)
            ((WordFilter) this.panel.cyrillicChecker).setCurrentItem(item);
        this.panel.hasWarning = this.panel.cyrillicChecker.validate(s.toString());
        // Because of this early return, the rest runs only when hasWarning is false. Animate is
        // therefore always false, and typing can hide the icon but never shows it; showing happens
        // in onFocusLost.
        if (this.panel.hasWarning)
            return;
        boolean animate = (this.panel.hasWarning && (panel.warningIcon.getVisibility() != View.VISIBLE));
        if (animate) {
            panel.warningIcon.setScaleX(0.1F);
            panel.warningIcon.setScaleY(0.1F);
        }
        panel.warningIcon.setVisibility(this.panel.hasWarning ? View.VISIBLE : View.GONE);
        if (animate)
            panel.warningIcon.animate()
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300L)
                    .start();
    }

    @Override
    public void onFocusLost(CharSequence text) {
        if (this.panel.cyrillicChecker == null)
            return;
        Lesson item = null;
        if (this.panel.getPanelPair() != null)
            item = this.panel.getPanelPair().dataSource;
        if (item != null)
            ((WordFilter) this.panel.cyrillicChecker).setCurrentItem(item);
        this.panel.hasWarning = this.panel.cyrillicChecker.validate(text.toString());
        // The icon animates only when a warning newly appears. It starts at 0.1 scale and grows to
        // 1.0 over 300 ms.
        boolean animate = (this.panel.hasWarning && (panel.warningIcon.getVisibility() != View.VISIBLE));
        if (animate) {
            panel.warningIcon.setScaleX(0.1F);
            panel.warningIcon.setScaleY(0.1F);
        }
        panel.warningIcon.setVisibility(this.panel.hasWarning ? View.VISIBLE : View.GONE);
        if (animate)
            panel.warningIcon.animate()
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300L)
                    .start();
    }

    @Override
    public void onTextChanged2(CharSequence text) {
    }

    @Override
    public void onWarningChanged(boolean hasWarning) {
        // Acts only on a state change. A true value while the text is already shown, or false
        // while it is already hidden, does nothing, so the span is not rebuilt.
        if (hasWarning && (panel.cyrillicWarning.getVisibility() == View.GONE)) {
            panel.cyrillicWarning.setScaleX(0.1F);
            panel.cyrillicWarning.setScaleY(0.1F);
            String message = panel.host.getPresenter().getString(R.string.dialog_editwords_cirillic_chars);
            SpannableString spanText = new SpannableString(message + " " + "?");
            // The whole message, including the trailing " ?", is both clickable and tinted with
            // the theme's warning colour.
            spanText.setSpan(new CyrillicInfoSpan(this), 0, spanText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(
                    new ForegroundColorSpan(
                            CommonUtils.instance.getThemeAttrData(this.panel.host.getActivity(),
                                    R.attr.colorForWarningText)),
                    0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive taps on this TextView.
            this.panel.cyrillicWarning.setMovementMethod(LinkMovementMethod.getInstance());
            this.panel.cyrillicWarning.setText(spanText);
            this.panel.cyrillicWarning.setVisibility(View.VISIBLE);
            this.panel.cyrillicWarning.animate()
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300L)
                    .start();
        } else if (!hasWarning && (panel.cyrillicWarning.getVisibility() == View.VISIBLE)) {
            panel.cyrillicWarning.setVisibility(View.GONE);
        }
    }
}
