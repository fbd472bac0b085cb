/*
 * Passes a click on its view, with the owning YandexKeyDialog, to the static
 * accessOnPositiveClick.
 */
package app.ui.dialog;

import android.view.View;

public final class YandexKeyPositiveClickListener implements View.OnClickListener {
    public final YandexKeyDialog owner;

    public YandexKeyPositiveClickListener(YandexKeyDialog yandexKeyDialog) {
        owner = yandexKeyDialog;
    }

    @Override
    public final void onClick(View view) {
        YandexKeyDialog.accessOnPositiveClick(owner, view);
    }
}
