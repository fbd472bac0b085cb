/*
 * Static logging facade: every call goes through getLogger, which asks LogLevel.forBuild for the
 * level and caches that level's Logger in static fields. Because the wrapper adds one stack frame,
 * BaseLogger's fixed frame index points at the code that called these methods.
 */
package app.util;

import android.util.Log;

/**
 * Wrapper utility class for logging.
 */
@SuppressWarnings("unused")
public class Logger2 {
    private static Logger logger;
    /**
     * Starts at NONE, which forBuild never returns, so the first getLogger call always replaces
     * both fields.
     */
    private static LogLevel level = LogLevel.NONE;

    public static int LEVEL_ERROR = Log.ERROR;
    public static int LEVEL_DEBUG = Log.DEBUG;
    public static int LEVEL_INFO = Log.INFO;
    public static int LEVEL_WARN = Log.WARN;

    public static void debug(String msg) {
        getLogger().debug(msg);
    }

    public static void error(String msg) {
        getLogger().error(msg);
    }

    public static void errorWithThrowable(String msg, Throwable throwable) {
        getLogger().errorWithThrowable(msg, throwable);
    }

    public static Logger getLogger() {
        // false is passed here, so the level is always RELEASE and the logger is a ReleaseLogger.
        // That logger drops info, debug and error calls that have no throwable.
        LogLevel buildLevel = LogLevel.forBuild(false);
        if (logger == null || buildLevel != level) {
            // Refresh the logger when the log level changes.
            level = buildLevel;
            logger = level.getLogger();
        }

        return logger;
    }

    public static void info(String msg) {
        getLogger().info(msg);
    }

    /**
     * The logError and log overloads pick error or info without a throwable, and
     * errorWithThrowable with one.
     */
    public static void logError(String msg) {
        getLogger().error(msg);
    }

    public static void logError(String msg, Throwable throwable) {
        getLogger().errorWithThrowable(msg, throwable);
    }

    public static void error(String msg, Throwable throwable) {
        getLogger().errorWithThrowable(msg, throwable);
    }

    public static void logException(String msg, Throwable throwable) {
        getLogger().errorWithThrowable(msg, throwable);
    }

    public static void log(String msg) {
        getLogger().info(msg);
    }

    public static void log(String msg, Throwable throwable) {
        getLogger().errorWithThrowable(msg, throwable);
    }

    public static void logDebug(String msg) {
        getLogger().debug(msg);
    }

    /**
     * Both warn and warning go to info; there is no separate warning level.
     */
    public static void warn(String msg) {
        getLogger().info(msg);
    }

    public static void warning(String msg) {
        getLogger().info(msg);
    }

    public static Logger getInstance() {
        return getLogger();
    }

    public static Logger getLog() {
        return getLogger();
    }
}
