/*
 * Contract for an import flow: createImporter checks a DocumentFile and reports an ImportStatus,
 * and setScope chooses between categories alone and categories with progress. showCategories,
 * showItem and bind receive a category list, a single DataStore item and a pair of slots.
 */
package app.importer.api;

import androidx.documentfile.provider.DocumentFile;

import app.filter.Slot;
import app.model.DataStore;
import app.model.Description;

import java.util.List;

public interface ImportHandler {
    ImportStatus createImporter(DocumentFile item) throws Exception;
    void setScope(ImportScope scope);
    void showCategories(List<Description> categories);
    void showItem(DataStore item);
    void bind(Slot nextSlot, Slot returnSlot);
    enum ImportScope {
        CATEGORIES,
        CATEGORIES_AND_PROGRESS;

        static {
            int i = 0 ^ 1;
        }
    }
    public enum ImportStatus {
        DONE,
        FILE_PERMISSION,
        FILE_WRONG,
        SOMETHING_GOES_WRONG,
        NOT_ALL_PARAMETERS_SETTED,
    }
}
