/*
 * Lets one static builder method serve several buttons: each listener carries its own builder and
 * fixed code, passed along with the clicked view.
 */
package app.ui.dialog;

import android.view.View;

/** Forwards clicks to CustomDialog.Builder.dispatchClick with a preset code. */
public final class BuilderDispatchClickHandler implements View.OnClickListener {
    public final CustomDialog.Builder holder;
    public final int code;
    public BuilderDispatchClickHandler(CustomDialog.Builder holder, int code) {
        this.holder = holder; this.code = code;
    }
    @Override public void onClick(View v) { CustomDialog.Builder.dispatchClick(holder, code, v); }
}
