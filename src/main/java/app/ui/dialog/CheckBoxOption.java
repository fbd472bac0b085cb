/*
 * Package-private enum listing four checkbox option constants.
 */
package app.ui.dialog;

enum CheckBoxOption {
    CB_GO_BY_ENTER_TO_NEXT_FIELD,
    CB_SHOW_COPY_CLEAR_ICONS,
    CB_CHECK_DUPLICATES,
    CB_CHECK_DUPLICATES_IN_ALL_CATEGORIES,
}
