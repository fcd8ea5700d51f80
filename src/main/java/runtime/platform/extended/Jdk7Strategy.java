/*
 * Keeps the inherited addSuppressed behaviour and overrides only createHandler, which returns a
 * new ExtendedHandler on each call.
 */
package runtime.platform.extended;

import runtime.handler.PlatformHandler;
import runtime.handler.extended.ExtendedHandler;
import runtime.platform.base.SuppressStrategy;

public class Jdk7Strategy extends SuppressStrategy {
    @Override
    public PlatformHandler createHandler() {
        return new ExtendedHandler();
    }
}
