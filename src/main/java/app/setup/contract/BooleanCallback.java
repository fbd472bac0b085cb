/*
 * Callback interface that delivers a single boolean result.
 */
package app.setup.contract;

public interface BooleanCallback {

    void onResult(boolean result);
}
