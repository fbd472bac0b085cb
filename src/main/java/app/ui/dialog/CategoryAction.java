/*
 * Enumerates seven category and word operations: creating, editing, merging and moving.
 */
package app.ui.dialog;

public enum CategoryAction {
    CREATE,
    CREATE_SUB_CATEGORY,
    EDIT,
    EDIT_SUB_CATEGORY,
    MERGE_CATEGORIES,
    MOVE_WORDS,
    MOVE_CATEGORIES
}
