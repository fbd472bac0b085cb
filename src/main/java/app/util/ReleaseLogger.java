/*
 * Logger that keeps only errors carrying a throwable, sending them to Android's Log and Firebase
 * Crashlytics with the caller's tag and method. info, error and debug do nothing.
 */
package app.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class ReleaseLogger extends BaseLogger implements Logger {
    @Override
    public void info(String message) {

    }

    @Override
    public void errorWithThrowable(String message, Throwable throwable) {
        CallerInfo callerInfo = captureCaller();
        // When no caller frame is found, nothing is logged or recorded.
        if (callerInfo != null) {
            Log.e(formatTag(callerInfo), formatMessage(callerInfo, message), throwable);
            // Passes the "E/"-prefixed line to c on the Crashlytics instance before recording the
            // throwable.
            FirebaseCrashlytics.getInstance().c("E/" + formatTag(callerInfo) + " " + formatMessage(callerInfo, message));
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    @Override
    public void error(String message) {

    }

    @Override
    public void debug(String message) {

    }
}
