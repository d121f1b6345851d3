package com.cydedex.androidconnect.model;

import java.util.regex.Pattern;

/**
 * Input checks for the sign-up dialog.
 */
public class RegexManager {

    /**
     * An e-mail address: something, "@", a domain with at least one dot, and no spaces.
     */
    private static final Pattern sEmailPattern = Pattern.compile("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$");

    /**
     * At least 8 characters, no spaces, with at least one letter and one digit.
     */
    private static final Pattern sPasswordPattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])\\S{8,}$");

    /**
     * The username is the user's e-mail address. Null gives false.
     */
    public static boolean checkUsername(String username) {
        return username != null && sEmailPattern.matcher(username.trim()).matches();
    }

    /**
     * Null gives false.
     */
    public static boolean checkRegistrationPassword(String password) {
        return password != null && sPasswordPattern.matcher(password).matches();
    }
}
