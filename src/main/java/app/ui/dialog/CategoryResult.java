/*
 * Carries a category id and a DialogButton2 status that starts as DialogButton2.باشه.
 */
package app.ui.dialog;

public class CategoryResult {
    public Integer categoryId;

    public DialogButton2 status = DialogButton2.باشه;

    public CategoryResult(Integer id) {
        this.categoryId = id;
    }
}
