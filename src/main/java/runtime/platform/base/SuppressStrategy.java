/*
 * Supplies the suppress hook by passing both throwables to ParameterChecks and then calling
 * addSuppressed on cause with exception.
 */
package runtime.platform.base;

import runtime.internal.checks.ParameterChecks;
import runtime.platform.PlatformStrategy;

/**
 * Attaches one throwable to another through {@link Throwable#addSuppressed(Throwable)}.
 */
public class SuppressStrategy extends PlatformStrategy {
    @Override
    public void suppress(Throwable cause, Throwable exception) {
        ParameterChecks.checkNotNull(cause, "cause");
        ParameterChecks.checkNotNull(exception, "exception");
        cause.addSuppressed(exception);
    }
}
