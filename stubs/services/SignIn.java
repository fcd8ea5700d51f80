/*
 * Stand-in for the Facebook and LINE sign-in services: there is no account to sign in with here,
 * so a login answers not signed in, and a logout has nothing to end.
 */
package services;

public class SignIn {

    /** Asks the user to sign in with provider; answers the access token, or null when not signed in. */
    public static String login(String provider) {
        return null;
    }

    public static void logout(String provider) {
    }
}
