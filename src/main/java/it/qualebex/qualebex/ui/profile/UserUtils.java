package it.qualebex.qualebex.ui.profile;

/**
 * Builds the initials shown in place of a missing user avatar.
 */
public class UserUtils {

    /**
     * Upper-case first letters of the first two words, e.g. "Mario Rossi" gives "MR"; null or
     * blank gives "".
     */
    public static String getAuthorPlaceholder(String name) {
        if (name == null) return "";
        StringBuilder initials = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            initials.append(word.charAt(0));
            if (initials.length() == 2) break;
        }
        return initials.toString().toUpperCase();
    }
}
