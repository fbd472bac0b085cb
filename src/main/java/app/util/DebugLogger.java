/*
 * Logger held by LogLevel.DEBUG. Every level writes to Android's Log, using the caller's class as
 * the tag and the caller's method in the message. Errors that carry a throwable are also passed to
 * Firebase Crashlytics.
 */
package app.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class DebugLogger extends BaseLogger implements Logger {
    @Override
    public void info(String message) {
        CallerInfo callerInfo = captureCaller();
        // When no caller frame is found, the message is dropped rather than logged without a tag.
        if (callerInfo != null) {
            Log.i(formatTag(callerInfo), formatMessage(callerInfo, message));
        }
    }

    @Override
    public void errorWithThrowable(String message, Throwable throwable) {
        CallerInfo callerInfo = captureCaller();
        if (callerInfo != null) {
            Log.e(formatTag(callerInfo), formatMessage(callerInfo, message), throwable);
            // Passes the same tag and message, prefixed with "E/", to c on the Crashlytics
            // instance, then records the throwable as a non-fatal exception.
            FirebaseCrashlytics.getInstance().c("E/" + formatTag(callerInfo) + " " + formatMessage(callerInfo, message));
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    @Override
    public void error(String message) {
        CallerInfo callerInfo = captureCaller();
        if (callerInfo != null) {
            Log.e(formatTag(callerInfo), formatMessage(callerInfo, message));
        }
    }

    @Override
    public void debug(String message) {
        CallerInfo callerInfo = captureCaller();
        if (callerInfo != null) {
            Log.d(formatTag(callerInfo), formatMessage(callerInfo, message));
        }
    }
}
