package app.util;

/**
 * Contract the loggers implement. error(message, throwable) forwards to errorWithThrowable, and
 * the static logError goes through Logger2's current logger.
 */
public interface Logger {
    void info(String message);
    void errorWithThrowable(String message, Throwable throwable);
    void error(String message);
    void debug(String message);

    default void error(String message, Throwable throwable) {
        errorWithThrowable(message, throwable);
    }

    static void logError(String message, Throwable throwable) {
        Logger2.errorWithThrowable(message, throwable);
    }
}
