/*
 * Defines the base behaviour: suppress drops the second throwable, and createHandler returns a new
 * PlatformHandler on each call.
 */
package runtime.platform;

import runtime.handler.PlatformHandler;

/**
 * What a platform can do, for the oldest platform: it has nothing to attach a throwable with, and
 * gives a plain handler. Subclasses add what newer platforms have.
 */
public class PlatformStrategy {

    public void suppress(Throwable cause, Throwable exception) {
    }

    public PlatformHandler createHandler() {
        return new PlatformHandler();
    }
}
