/*
 * Callback that receives a DialogResult4 status, either باشه or NO.
 */
package app.ui.dialog;

public interface ResultCallback3 {
    void onResult(DialogResult4 status);
}
