/*
 * Pairs each level with the Logger it hands out; NONE and RELEASE each hold their own
 * ReleaseLogger. forBuild picks only DEBUG or RELEASE.
 */
package app.util;

enum LogLevel {
    NONE(
            new ReleaseLogger(), "Log None"),
    DEBUG(new DebugLogger(), "Log Debug"),
    RELEASE(new ReleaseLogger(), "Log Release");
    private Logger mLog;
    private String mName;

    LogLevel(Logger logger, String name) {
        this.mLog = logger;
        this.mName = name;
    }

    public static LogLevel forBuild(boolean isDebugBuild) {
        return isDebugBuild ? DEBUG : RELEASE;
    }

    public Logger getLogger() {
        return mLog;
    }
}
