package com.fenlara.linzhi.uitls;

/**
 * Password rule shown to the user: 8 to 20 characters, letters and digits, with at least one of
 * each.
 */
public class PasswordValidator {

    public static boolean isValidPassword(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,20}");
    }
}
