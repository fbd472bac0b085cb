/*
 * Holds one dialog reference and routes each click on the assigned view to that dialog's Tts
 * settings handler.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to TemplateDatabaseDialog.onTtsSettingsClick. */
public final class TemplateTtsSettingsClickHandler implements View.OnClickListener {
    public final TemplateDatabaseDialog owner;
    public TemplateTtsSettingsClickHandler(TemplateDatabaseDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.onTtsSettingsClick(v); }
}
