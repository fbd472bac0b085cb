/*
 * Five backup operations, each carrying a numeric id and a separate activity request code.
 */
package app.backup2;

public enum BackupRequest {
    EXPORT(1, 10),
    IMPORT(2, 9),
    BACKUP(3, 11),
    RESTORE(4, 12),
    AUTO_BACKUP(5, 13);

    private int mId;
    private int mActivityRequestCode;

    BackupRequest(int id, int activityRequestCode) {
        mId = id;
        mActivityRequestCode = activityRequestCode;
    }

}
