/*
 * Exercises the NullChecks helpers: each check's exception type and message, that the thrown trace
 * begins in the calling class rather than inside the helper, and null-safe equality.
 */
package app.nullcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kotlin.KotlinNullPointerException;

public class NullChecksTest {
    /**
     * A top frame in this class shows that the helper's own frames were taken off the trace.
     */
    private static void startsAtThisTest(Throwable t) {
        assertEquals(NullChecksTest.class.getName(), t.getStackTrace()[0].getClassName());
    }

    /**
     * Gives the parameter check a named caller, whose class, method and parameter name the
     * expected message spells out.
     */
    private void setName(String name) {
        NullChecks.checkNotNullAndThrow(name, "name");
    }

    @Test
    public void checksThrowWithTheirMessagesFromTheCaller() {
        NullChecks.checkNotNullWithMessage("value", "value");
        IllegalStateException state = assertThrows(IllegalStateException.class,
                () -> NullChecks.checkNotNullWithMessage(null, "value"));
        assertEquals("value must not be null", state.getMessage());
        startsAtThisTest(state);

        setName("border");
        IllegalArgumentException argument = assertThrows(IllegalArgumentException.class, () -> setName(null));
        assertEquals("Parameter specified as non-null is null: method " + NullChecksTest.class.getName()
                + ".setName, parameter name", argument.getMessage());
        // Here the top frame is setName, the method that called the check, not the test's lambda.
        assertEquals("setName", argument.getStackTrace()[0].getMethodName());

        startsAtThisTest(assertThrows(KotlinNullPointerException.class, () -> NullChecks.throwNullPointer()));
        assertThrows(UnsupportedOperationException.class, NullChecks::throwReifiedStub);

        // Two nulls count as equal, and one null against a value is never equal, in either order.
        assertTrue(NullChecks.areEqualNullSafe(null, null));
        assertFalse(NullChecks.areEqualNullSafe(null, "a"));
        assertFalse(NullChecks.areEqualNullSafe("a", null));
        assertTrue(NullChecks.areEqualNullSafe("a", "a"));
    }
}
