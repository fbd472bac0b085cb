package app.importer.xls;

import android.content.ContentResolver;
import android.net.Uri;

import app.backup2.FileInfo;
import app.backup2.StreamHelper;
import app.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a comma-separated text file into rows of strings, as XlsImporter reads a sheet: a quoted
 * field may hold commas, line breaks and doubled quotes, every row is padded to the widest one,
 * and the first row kept also supplies the header names.
 */
public class FileImport extends ImportDocument {

    private File file = null;
    private long lastModified = 0;

    /**
     * Returns null when the stream cannot be opened, FILE_WRONG_OR_CORRUPTED when reading fails,
     * otherwise DONE. A local file read before and not modified since keeps the rows already read.
     */
    @Override
    public ImportResult importContent(FileInfo fileInfo ) throws Exception{
        Uri uri = fileInfo.getUri();
        File source = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new File(uri.getPath()) : null;
        if (source != null && source.equals(file) && source.lastModified() == lastModified) {
            return ImportResult.DONE;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream is = StreamHelper.INSTANCE.openFileInputStream(fileInfo)) {
            if (is == null) {
                Logger2.logError("FileImport::importContent", new Throwable("cannot import file: " + uri));
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger2.logError("Error Import Base form : input file csv is wrong or doesn't exist", e);
            return ImportResult.FILE_WRONG_OR_CORRUPTED;
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        // A byte order mark written by spreadsheet programs is not part of the first cell
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }

        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        ArrayList<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c != '"') {
                    cell.append(c);
                } else if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    cell.append(c);
                    i++;
                } else {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                row.add(cell.toString().trim());
                cell.setLength(0);
            } else if (c == '\n' || c == '\r') {
                // "\r\n" ends one row, not two
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                row.add(cell.toString().trim());
                cell.setLength(0);
                rows.add(row);
                row = new ArrayList<>();
            } else {
                cell.append(c);
            }
        }
        if (cell.length() > 0 || !row.isEmpty()) {
            row.add(cell.toString().trim());
            rows.add(row);
        }

        int cols = 0;
        for (ArrayList<String> r : rows) {
            cols = Math.max(cols, r.size());
        }
        contentLists.clear();
        for (ArrayList<String> r : rows) {
            if (r.size() == 1 && r.get(0).isEmpty()) {
                continue;
            }
            while (r.size() < cols) {
                r.add("");
            }
            if (r.size() >= 2) {
                contentLists.add(r);
            }
        }
        names.clear();
        if (contentLists.size() > 0) {
            names.addAll(contentLists.get(0));
        }
        file = source;
        lastModified = source != null ? source.lastModified() : 0;
        return ImportResult.DONE;
    }
}
