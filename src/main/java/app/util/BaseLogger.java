/*
 * Helpers for the loggers that extend this class: captureCaller finds the caller of a logging call
 * from a fixed stack frame, and formatTag and formatMessage turn it into a "[class]" tag and
 * "{method} message" text.
 */
package app.util;

class BaseLogger {
    String formatTag(CallerInfo callerInfo) {
        String tag = "";

        if (callerInfo != null) {
            tag = "[" + callerInfo.className + "]";
        }

        return tag;
    }

    String formatMessage(CallerInfo callerInfo, String message) {
        String msg = message;

        if (callerInfo != null) {
            msg = "{" + callerInfo.methodName + "} " + message;
        }

        return msg;
    }

    CallerInfo captureCaller() {
        // Frame 0 is this method and frame 1 is the logger method. Through a Logger2 static
        // method, frame 2 is that wrapper, so frame 3 is the code that called Logger2.
        StackTraceElement callerStackTraceElement = new Exception().getStackTrace()[3];
        return callerStackTraceElement != null ? new CallerInfo(callerStackTraceElement) : null;
    }
}
