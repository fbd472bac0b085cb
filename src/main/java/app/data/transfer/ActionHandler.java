package app.data.transfer;

import android.content.Intent;

/**
 * Runs a transfer action that may go through another activity, shows its outcome, and takes the
 * result of the activity it started.
 */
public interface ActionHandler<T> {
    void onResult(T result);

    /**
     * False for results of activities this handler did not start.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
}
