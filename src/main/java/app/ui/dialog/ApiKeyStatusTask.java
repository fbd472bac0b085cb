/*
 * Runnable that carries an ApiStatus and its dialog and, when run, passes both to that dialog
 * class's static accessShowApiKeyStatus.
 */
package app.ui.dialog;

import app.dictionary.ApiStatus;

public final class ApiKeyStatusTask implements Runnable {
    public final ApiStatus source;
    public final YandexKeyDialog owner;

    public ApiKeyStatusTask(ApiStatus source, YandexKeyDialog owner) {
        this.source = source;
        this.owner = owner;
    }

    @Override
    public final void run() {
        YandexKeyDialog.accessShowApiKeyStatus(this.source, this.owner);
    }
}
