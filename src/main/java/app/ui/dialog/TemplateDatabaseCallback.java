/*
 * Base callback for the template dialog: onCancel does nothing, and the default onAccept throws,
 * so subclasses override onAccept.
 */
package app.ui.dialog;

import android.view.View;

public class TemplateDatabaseCallback {

    public void onCancel() {
    }

    public void onAccept(View v, PairSelection selection) {
        throw null;
    }
}
