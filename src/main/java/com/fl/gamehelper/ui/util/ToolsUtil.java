/*
 * Checks user input with regular expressions that must match the whole string; every check returns
 * false for null.
 */
package com.fl.gamehelper.ui.util;

/**
 * Input rules of the account windows.
 */
public class ToolsUtil {
    // A mainland mobile number: 11 digits starting with 1
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean checkEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    // 4 to 20 letters, digits or underscores; a phone number is an account too
    public static boolean checkAccount(String account) {
        return account != null && account.matches("\\w{4,20}");
    }

    // 6 to 16 visible characters
    public static boolean checkPassword(String password) {
        // The range is printable ASCII without the space, from ! to ~.
        return password != null && password.matches("[\\x21-\\x7e]{6,16}");
    }
}
