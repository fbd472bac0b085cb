/*
 * Holds the class name, method name and line number of one stack frame, which BaseLogger uses to
 * build log tags and messages; toString renders them as class::method::(line).
 */
package app.util;

public class CallerInfo {
    String className;
    String methodName;
    int lineNumber;

    CallerInfo(StackTraceElement callerStackTraceElement) {
        // A null frame leaves both names null and the line number 0.
        if (callerStackTraceElement != null) {
            this.className = callerStackTraceElement.getClassName();
            this.methodName = callerStackTraceElement.getMethodName();
            this.lineNumber = callerStackTraceElement.getLineNumber();
        }
    }

    @Override
    public String toString() {
        return this.className + "::" + this.methodName + "::(" + this.lineNumber + ")";
    }
}
