package app.learning.config;

/**
 * How often the database is backed up on its own, stored by id under AUTO_BACKUP_INTERVAL. The
 * settings screen has one switch, so OFF and ON are the only states: ON backs up each time the app
 * goes to the background (ON_EXIT), which is the daily backup the start-up check warns about
 * (DAILY). Nothing stored means OFF (DEFAULT).
 */
public enum BackupInterval {
    OFF(0),
    ON(1);

    public static final BackupInterval DEFAULT = OFF;
    public static final BackupInterval DAILY = ON;
    public static final BackupInterval ON_EXIT = ON;

    private final int id;

    BackupInterval(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Null for an id that no interval has.
     */
    public static BackupInterval fromId(int id) {
        for (BackupInterval interval : values()) {
            if (interval.id == id) {
                return interval;
            }
        }
        return null;
    }
}
