package runtime.handler.extended;

import runtime.handler.PlatformHandler;

/** The handler of platforms from JDK 7 on. */
public class ExtendedHandler extends PlatformHandler {
}
