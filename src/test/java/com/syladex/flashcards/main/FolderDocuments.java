package com.syladex.flashcards.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The documents of a folder the user picks with the system folder picker, served in the documents
 * contract's form (Robolectric has no documents provider): the folder itself ("root") and the files
 * in it, by name; a document is created in it by name.
 */
public class FolderDocuments extends ContentProvider {
    private static final String AUTHORITY = "app.flash.interlan.test.documents";
    private static File folder;

    /** Serves the folder and gives the tree URI the picker would return for it. */
    public static Uri install(File dir) {
        folder = dir;
        Robolectric.setupContentProvider(FolderDocuments.class, AUTHORITY);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    private static File file(String id) {
        return id.equals("root") ? folder : new File(folder, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] ids = {DocumentsContract.getDocumentId(uri)};
        if (uri.getPath().endsWith("/children")) {
            ids = folder.list();
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String id : ids) {
            File file = file(id);
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                    .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE)
                    .add(Document.COLUMN_SIZE, file.length()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        }
        return cursor;
    }

    /** DocumentsContract.createDocument: a new empty file of the given name. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            new File(folder, name).createNewFile();
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, name));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
