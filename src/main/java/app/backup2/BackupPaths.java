/*
 * Maps each backup request to the preference key that holds its folder URI, and reads or writes
 * that folder string through AppSettings. Export and import share one key, while backup, restore
 * and auto backup share the backup/restore key.
 */
package app.backup2;

import android.net.Uri;

import app.util.CommonUtils;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class BackupPaths {

    /**
     * The map is immutable, and each of the five requests has an entry; a request without one
     * would give a null type and a NullPointerException in getBackupPath or storePath.
     */
    private static Map<BackupRequest, BackupPathType> pathTypes =
                    ImmutableMap.of(BackupRequest.EXPORT, BackupPathType.Import,
                            BackupRequest.IMPORT, BackupPathType.Import,

                            BackupRequest.BACKUP, BackupPathType.BackUp,
                            BackupRequest.RESTORE, BackupPathType.BackUp,

                            BackupRequest.AUTO_BACKUP, BackupPathType.AutoBackup);

    enum BackupPathType {
        Import(AppSettings.PreferenceKey.IMPORT_EXPORT_PATH),
        BackUp(AppSettings.PreferenceKey.BACKUP_RESTORE_PATH),
        AutoBackup(AppSettings.PreferenceKey.BACKUP_RESTORE_PATH);

        private AppSettings.PreferenceKey mType;

        BackupPathType(AppSettings.PreferenceKey type) {
            mType = type;
        }

        public AppSettings.PreferenceKey getType() {
            return mType;
        }
    }

    /**
     * Falls back to CommonUtils' empty string when no folder has been stored under the request's
     * key.
     */
    public static String getBackupPath(BackupRequest request) {
        BackupPathType type = pathTypes.get(request);
        return  AppSettings.getInstance().getString(type.getType(),
                CommonUtils.instance.getEmptyString());
    }

    private static void storePath(BackupPathType type, Uri uri) {
        // A null uri leaves the stored path as it was rather than clearing it.
        if (uri != null) {
            AppSettings.getInstance().putString(type.getType(), uri.toString());
        }
    }

    public static void setPath(BackupRequest request, Uri uri) {
        storePath(pathTypes.get(request), uri);
    }

}
