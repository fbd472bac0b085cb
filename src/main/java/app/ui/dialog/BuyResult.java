/*
 * Lists three purchase outcomes; ReminderRequest stores one as its kind.
 */
package app.ui.dialog;

public enum BuyResult {
    باشه, لغو, NEED_TO_BUY
}
