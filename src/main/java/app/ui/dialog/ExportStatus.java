/*
 * Three constants, NO and ERROR among them, carried in the result field of DialogResult6.
 */
package app.ui.dialog;

public enum ExportStatus {
    باشه,
    NO, ERROR
}
