package it.qualebex.qualebex.utils;

import android.util.Patterns;

/**
 * Checks for e-mail, phone number and password input.
 */
public class RegexUtil {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 6 to 11 digits once spaces are removed; the prefix is chosen apart.
     */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.replace(" ", "").matches("\\d{6,11}");
    }

    /**
     * At least one letter and one digit; the length is checked by the callers.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }
}
