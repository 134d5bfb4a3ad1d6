/*
 * Static helpers that test for null and throw exceptions whose stack traces are cut to start at
 * the caller, plus a null-tolerant equality test and a method that always throws.
 */
package app.nullcheck;

import java.util.Arrays;

import kotlin.KotlinNullPointerException;

public class NullChecks {
    public static void checkNotNullWithMessage(Object value, String expression) {
        if (value == null) {
            throw trimStackTrace(new IllegalStateException(expression + " must not be null"));
        }
    }

    public static void throwNullPointer() {
        throw trimStackTrace(new KotlinNullPointerException());
    }

    public static void throwParameterIsNull(String paramName) {
        // Index 3 skips the stack-walk frames and this class's own frames to name a calling
        // method, so the method named depends on how deep the call is from there to here.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        throw trimStackTrace(new IllegalArgumentException("Parameter specified as non-null is null: "
                + "method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + paramName));
    }

    public static void checkNotNullAndThrow(Object value, String paramName) {
        if (value == null) {
            throwParameterIsNull(paramName);
            throw null;
        }
    }

    public static boolean areEqualNullSafe(Object first, Object second) {
        // Both null gives true, only the first null gives false, and otherwise first.equals
        // decides.
        return first == null ? (second == null) : first.equals(second);
    }

    public static void throwReifiedStub() {
        throw new UnsupportedOperationException(
                "This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    /** Drops the stack frames up to and including the last one of this class */
    public static <T extends Throwable> T trimStackTrace(T t) {
        // Trace recorded in throwParameterIsNull, called through checkNotNullAndThrow:
        // [throwParameterIsNull, checkNotNullAndThrow, Caller.foo, …] gives lastIndex 1, so the
        // trace starts at Caller.foo. With no frame of this class, lastIndex -1 keeps the whole
        // trace.
        String name = NullChecks.class.getName();
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            if (name.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        t.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, length));
        return t;
    }
}
