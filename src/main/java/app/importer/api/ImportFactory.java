package app.importer.api;

/**
 * Reports the outcome of creating an importer for the item as an ImportStatus.
 */
public interface ImportFactory {
    ImportHandler.ImportStatus importerFor(c.k.a.a item) throws Exception;
}
