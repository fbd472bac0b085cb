/*
 * Passes a click on its view, with the owning YandexKeyDialog, to the static
 * accessOnNegativeClick.
 */
package app.ui.dialog;

import android.view.View;

public final class YandexKeyNegativeClickListener implements View.OnClickListener {
    public final YandexKeyDialog owner;

    public YandexKeyNegativeClickListener(YandexKeyDialog yandexKeyDialog) {
        owner = yandexKeyDialog;
    }

    @Override
    public final void onClick(View view) {
        YandexKeyDialog.accessOnNegativeClick(owner, view);
    }
}
