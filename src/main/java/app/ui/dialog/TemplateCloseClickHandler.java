/*
 * Binds one dialog instance to a view's clicks, forwarding each tap and its view to the close
 * handler.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to TemplateDatabaseDialog.onCloseClick. */
public final class TemplateCloseClickHandler implements View.OnClickListener {
    public final TemplateDatabaseDialog owner;
    public TemplateCloseClickHandler(TemplateDatabaseDialog owner) { this.owner = owner; }
    @Override public void onClick(View v) { owner.onCloseClick(v); }
}
