/*
 * Status names converted to PurchaseResult2 by name in PopupListDialog.
 */
package app.ui.dialog;

public enum ResultAction {
    باشه,
    لغو,
    ERROR
}
