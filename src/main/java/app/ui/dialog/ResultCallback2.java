/*
 * Receives loaded entries and an ApiStatus and hands both, together with the owning
 * YandexKeyDialog, to its static accessOnApiKeyChecked.
 */
package app.ui.dialog;

import app.dictionary.ApiStatus;
import app.dictionary.callback.EntriesCallback;

import java.util.Collection;

public final class ResultCallback2 implements EntriesCallback {
    public final YandexKeyDialog owner;

    public ResultCallback2(YandexKeyDialog yandexKeyDialog) {
        owner = yandexKeyDialog;
    }

    @Override
    public final void onLoaded(Collection collection, ApiStatus apiStatus) {
        YandexKeyDialog.accessOnApiKeyChecked(owner, collection, apiStatus);
    }
}
