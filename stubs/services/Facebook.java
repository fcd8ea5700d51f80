/*
 * Stand-in for Facebook sharing and app invites: no Facebook app or account is here, so every share
 * and invite dialog ends cancelled, and no invite brought this install.
 */
package services;

public class Facebook {

    /** Shares content (a link or an image path, by type); answers whether it was shared. */
    public static boolean share(String content, int type) {
        return false;
    }

    /** Invites friends for the user; answers whether any invite was sent. */
    public static boolean invite(String userToken) {
        return false;
    }

    /** The invite that brought this install, or null. */
    public static String findInvite() {
        return null;
    }
}
