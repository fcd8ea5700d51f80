/*
 * Throws NullPointerException naming the parameter when the value is null; otherwise it does
 * nothing.
 */
package runtime.internal.checks;

public class ParameterChecks {

    /** Refuses a null value of the parameter with this name. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }
}
