/*
 * Checks the platform strategies. SuppressStrategy adds the second throwable to the first one's
 * suppressed list and rejects a null for either argument with a NullPointerException that names
 * it. Jdk7Strategy and PlatformStrategy each create their own handler type, and the base
 * PlatformStrategy's suppress leaves the cause untouched.
 */
package runtime.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import runtime.handler.PlatformHandler;
import runtime.handler.extended.ExtendedHandler;
import runtime.platform.base.SuppressStrategy;
import runtime.platform.extended.Jdk7Strategy;

public class PlatformStrategyTest {

    @Test
    public void suppressAttachesTheSuspectAndRefusesNullByName() {
        Throwable cause = new IllegalStateException("first");
        Throwable exception = new IllegalArgumentException("second");
        new SuppressStrategy().suppress(cause, exception);
        assertArrayEquals(new Throwable[]{exception}, cause.getSuppressed());

        NullPointerException noRecipient = assertThrows(NullPointerException.class,
                () -> new SuppressStrategy().suppress(null, exception));
        // The message is also the assertion text, so a failure shows which message came instead.
        assertTrue(noRecipient.getMessage(), noRecipient.getMessage().contains("cause"));
        NullPointerException noSuspect = assertThrows(NullPointerException.class,
                () -> new SuppressStrategy().suppress(cause, null));
        assertTrue(noSuspect.getMessage(), noSuspect.getMessage().contains("exception"));
    }

    @Test
    public void eachStrategyGivesItsHandlerAndTheBaseAttachesNothing() {
        assertEquals(ExtendedHandler.class, new Jdk7Strategy().createHandler().getClass());
        // getClass() is compared exactly, so a subclass of PlatformHandler would fail here.
        assertEquals(PlatformHandler.class, new PlatformStrategy().createHandler().getClass());

        Throwable cause = new IllegalStateException("first");
        new PlatformStrategy().suppress(cause, new IllegalArgumentException("second"));
        assertEquals(0, cause.getSuppressed().length);
    }
}
