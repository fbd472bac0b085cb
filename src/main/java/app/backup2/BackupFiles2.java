/*
 * Resolves the backup folder stored in settings and checks whether the app can still use it
 * through the Storage Access Framework. getBackupUri parses the stored path and checks it with
 * canAccessUri. It then converts the path to a tree document URI and returns the path only when
 * the DocumentFile can be both read and written. isBackupUriMissing adds a persisted-permission
 * check on top of that. Exceptions are swallowed and turned into null, false or an empty string.
 */
package app.backup2;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import app.util.CommonUtils;

import com.syladex.flashcards.main.AppContextHolder;

import java.io.File;

public class BackupFiles2 {

    /**
     * Both names take their extension from FileType.LXB, so changing that extension changes the
     * file names these constants give.
     */
    static final String autoBackupFileName = "auto_backup." + FileType.LXB.getFileExt();
    static final String beforeSyncFileName = "before_sync." + FileType.LXB.getFileExt();

    public static String getAutoBackupFileName() {
        return BackupFiles2.autoBackupFileName;
    }

    public static String getBeforeSyncFileName() {
        return BackupFiles2.beforeSyncFileName;
    }

    /**
     * The same empty string from CommonUtils comes back whether canAccessUri rejects the URI or
     * the conversion or id lookup throws, so callers can't tell the two cases apart.
     */
    public static String getUriDocumentId(Uri uri) {
        try {
            if (BackupFiles2.canAccessUri(uri)) {
                Uri uri1 = BackupFiles.instance.toTreeDocumentUri(uri);
                return DocumentsContract.getDocumentId(uri1);
            }
        } catch (Exception e) {
            return CommonUtils.instance.getEmptyString();
        }
        return CommonUtils.instance.getEmptyString();
    }


    /**
     * Null means no usable folder: the stored path failed to parse, no tree DocumentFile came
     * back, or the folder lacks read or write access. On success the result is the parsed stored
     * URI, not the tree document URI built for the check.
     */
    public static Uri getBackupUri() {
        try {
            Uri backupDir = Uri.parse(BackupPaths.getBackupPath(BackupRequest.BACKUP));
            if (BackupFiles2.canAccessUri(backupDir)) {

                Context context = AppContextHolder.getInstance().getContext();
                Uri treeUri = BackupFiles.instance.toTreeDocumentUri(backupDir);
                DocumentFile file = DocumentFile.fromTreeUri(context, treeUri);
                if (file != null) {
                    boolean isReadable = file.canRead();
                    boolean isWriting = file.canWrite();
                    if (isReadable && isWriting) {
                        return backupDir;
                    }
                }
            }
        } catch (Exception e) {
            //Ignore.
        }
        return null;
    }


    public static File getFilesDirectory() {
        Context context = AppContextHolder.getInstance().getContext();
        return context.getFilesDir();
    }

    public static Uri parseBackupUri() {
        try {
            return Uri.parse(BackupPaths.getBackupPath(BackupRequest.BACKUP));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only tests that DocumentFile.fromTreeUri does not throw; its result is discarded, so true
     * does not mean that the folder exists or can be read.
     */
    public static boolean canAccessUri(Uri uri) {
        try {
            Context context = AppContextHolder.getInstance().getContext();
            DocumentFile.fromTreeUri(context, uri);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when getBackupUri yields null or UriStore holds no persisted permission for it; the
     * null test comes first, so hasPersistedPermission is never asked about null.
     */
    public static boolean isBackupUriMissing() {
        Uri uri = BackupFiles2.getBackupUri();
        return ((uri == null) || (!UriStore.INSTANCE.hasPersistedPermission(uri)));
    }

}
