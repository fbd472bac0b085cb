/*
 * Adapts View.OnClickListener to an instance method of one dialog, created per view and holding
 * that dialog for its lifetime.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to TemplateDatabaseDialog.onSpeechSettingsClick. */
public final class TemplateSpeechSettingsClickHandler implements View.OnClickListener {
    public final TemplateDatabaseDialog owner;
    public TemplateSpeechSettingsClickHandler(TemplateDatabaseDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.onSpeechSettingsClick(v); }
}
