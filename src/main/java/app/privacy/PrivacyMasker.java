/*
 * Replaces each ASCII letter and digit with an asterisk; null or empty input gives empty.
 */
package app.privacy;

public abstract class PrivacyMasker {
    public static String mask(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        return input.replaceAll("[A-Za-z0-9]", "*");
    }
}
