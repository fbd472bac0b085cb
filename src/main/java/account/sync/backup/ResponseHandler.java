package account.sync.backup;

import com.google.android.gms.tasks.OnSuccessListener;

import app.importer.xls.LxfImporter;

/**
 * Typed sync-controller callback.
 * Lambda class with captured owner SyncController reference.
 */
public final class ResponseHandler implements OnSuccessListener {

    public final SyncController owner;

    public ResponseHandler(SyncController sync) {
        this.owner = sync;
    }

    /**
     * The task must yield an LxfImporter; any other result type throws ClassCastException before
     * onImported runs.
     */
    @Override
    public final void onSuccess(Object result) {
        owner.onImported((LxfImporter) result);
    }
}
