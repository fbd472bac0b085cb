/*
 * Callback that receives the ReminderRequest SelectNotificationsDialog builds when it closes.
 */
package app.ui.dialog;

public interface ChoiceCallback {
    void onResult(ReminderRequest amount);
}
