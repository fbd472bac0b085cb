/*
 * Passes a click on its view, with the owning YandexKeyDialog, to the static accessOnCheckClick.
 */
package app.ui.dialog;

import android.view.View;

public final class YandexKeyCheckClickListener implements View.OnClickListener {
    public final YandexKeyDialog owner;

    public YandexKeyCheckClickListener(YandexKeyDialog yandexKeyDialog) {
        owner = yandexKeyDialog;
    }

    @Override
    public final void onClick(View view) {
        YandexKeyDialog.accessOnCheckClick(owner, view);
    }
}
