/*
 * Adapts ExportResultCallback to ExportHandler: each ListTask arriving through onResult is passed,
 * with the stored handler, to the static ExportHandler.notifyListener.
 */
package app.data.transfer;

import app.ui.dialog.ExportResultCallback;
import transfer.task.ListTask;

public final class ResultForwarder implements ExportResultCallback {
    public final ExportHandler owner;

    public ResultForwarder(ExportHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(ListTask result) {
        ExportHandler.notifyListener(this.owner,result);
    }
}
