/*
 * Plain mutable holder that pairs a Description with an ExportStatus and a Selection2.
 */
package app.ui.dialog;

import app.filter.Selection2;
import app.model.Description;

public class DialogResult6 {

    public Description option;
    public ExportStatus result;
    public Selection2 format;

}
