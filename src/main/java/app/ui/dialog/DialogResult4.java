/*
 * Two-constant result enum, باشه and NO, the status type ResultCallback3 reports.
 */
package app.ui.dialog;

public enum DialogResult4 {
    باشه,
    NO;

    static {
        int mask = 1 << 2;
    }
}
