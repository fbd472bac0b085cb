/*
 * Routes keyboard editor actions to ImageGalleryDialog's static onEditorAction with the held
 * owner, and returns its result so the TextView knows whether the action was consumed.
 */
package app.ui.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionForwarder implements TextView.OnEditorActionListener {

    public final ImageGalleryDialog owner;

    public EditorActionForwarder(ImageGalleryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return ImageGalleryDialog.onEditorAction(this.owner, view, actionId, event);
    }
}
