/*
 * Single-method contract that maps a DocumentFile to an ImportStatus and may throw.
 */
package app.importer.api;

import androidx.documentfile.provider.DocumentFile;

public interface ImportFactory {
    ImportHandler.ImportStatus importerFor(DocumentFile item) throws Exception;
}
