package app.nullcheck;

import java.util.Arrays;

import lib.text.util.strings.MessageBuilder;
import kotlin.KotlinNullPointerException;

public class NullChecks {
    public static void checkNotNullWithMessage(Object o, String s) {
        if (o == null) {
            // The trace is trimmed so that it starts at the caller rather than inside this class.
            throw (IllegalStateException) trimStackTrace(new IllegalStateException(MessageBuilder.concat(s, " must not be null")));
        }
    }

    public static void throwNullPointer() {
        throw (KotlinNullPointerException) trimStackTrace(new KotlinNullPointerException());
    }

    public static void throwParameterIsNull(String s) {
        // Index 3 skips getStackTrace, this method and checkNotNullAndThrow, which leaves the
        // method whose parameter was null. A call from anywhere else names the wrong frame.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        throw (IllegalArgumentException)trimStackTrace(new IllegalArgumentException("Parameter specified as non-null is null: "
                + "method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + s));
    }

    public static void checkNotNullAndThrow(Object o, String s) {
        if (o == null) {
            throwParameterIsNull(s);
            // Never reached, because throwParameterIsNull always throws; this line only ends the
            // branch for the compiler.
            throw null;
        }
    }

    public static boolean areEqualNullSafe(Object o, Object o2) {
        return o == null ? (o2 == null) : o.equals(o2);
    }

    public static void throwReifiedStub() {
        throw new UnsupportedOperationException(
                "This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    /** Drops the stack frames up to and including the last one of this class */
    public static <T extends Throwable> T trimStackTrace(T t) {
        String name = NullChecks.class.getName();
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        // Stays -1 when no frame of this class is found, so the copy keeps the whole trace. The
        // loop keeps the last match.
        int i = -1;
        for (int i2 = 0; i2 < length; i2++) {
            if (name.equals(stackTrace[i2].getClassName())) {
                i = i2;
            }
        }
        t.setStackTrace(Arrays.copyOfRange(stackTrace, i + 1, length));
        return t;
    }
}
