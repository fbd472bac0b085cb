package app.importer.xls;

import app.backup2.FileInfo;

import java.io.File;

public class FileImport extends ImportDocument {

    private File file = null;
    private long lastModified = 0;

    /**
     * Returns null for every input, never one of the ImportResult values.
     */
    @Override
    public ImportResult importContent(FileInfo fileInfo ) throws Exception{
    	return null;
    }
}
