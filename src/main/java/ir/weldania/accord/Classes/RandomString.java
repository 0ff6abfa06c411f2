/*
 * Builds random strings of letters and digits with a SecureRandom.
 */
package ir.weldania.accord.Classes;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, used as purchase payloads.
 */
public class RandomString {

    private static final String CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generate(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        return builder.toString();
    }
}
