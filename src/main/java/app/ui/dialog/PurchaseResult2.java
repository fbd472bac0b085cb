/*
 * Five-constant result enum whose values include ERROR and NEED_TO_BUY_PREMIUM.
 */
package app.ui.dialog;

public enum PurchaseResult2 {
    باشه,
    NO,
    لغو,
    ERROR,
    NEED_TO_BUY_PREMIUM
}
