/*
 * Contract for a file importer: importContent reads a FileInfo and reports an ImportResult, while
 * getHeaders and getContent return header strings and rows of strings.
 */
package app.importer.api;

import app.backup2.FileInfo;

import java.util.ArrayList;

public interface Importer {
    enum ImportResult {
        NONE,
        DONE,
        FILE_WRONG_OR_CORRUPTED,
        NOT_ALL_PARAMETERS_SETTED

    }

    ArrayList<String> getHeaders();

    ArrayList<ArrayList<String>> getContent();

    ImportResult importContent(FileInfo fileInfo) throws Exception;
}
