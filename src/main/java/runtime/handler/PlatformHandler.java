package runtime.handler;

/** The handler of the oldest platform. */
public class PlatformHandler {
}
