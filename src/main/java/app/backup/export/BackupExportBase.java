/*
 * Collects the export inputs that arrive through separate calls before writing: the two language
 * slots from bind, the data store from showItem, descriptions from showCategories and the scope
 * from setScope.
 */
package app.backup.export;

import app.filter.Slot;
import app.importer.api.ImportHandler;
import app.model.DataStore;
import app.model.Description;

import java.util.ArrayList;
import java.util.List;

public abstract class BackupExportBase implements ImportHandler {
    protected Slot firstGrouping = Slot.FIRST;
    protected Slot secondGrouping = Slot.SECOND;
    protected List<Description> items = new ArrayList<>();
    protected DataStore data = null;
    protected ImportScope exportScope = ImportScope.CATEGORIES_AND_PROGRESS;

    @Override
    public void bind(Slot firstLanguage, Slot secondLanguage) {
        firstGrouping = firstLanguage;
        secondGrouping = secondLanguage;
    }

    @Override
    public void showItem(DataStore data) {
        this.data = data;
    }

    @Override
    public void showCategories(List<Description> items) {
        // Appends rather than replaces, so repeated calls add to the same list and duplicates are
        // kept.
        this.items.addAll(items);
    }

    @Override
    public void setScope(ImportScope scope) {
        exportScope=scope;
    }
}
