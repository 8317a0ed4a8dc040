package com.zerog.ia.installer.util;

import java.util.Random;

/**
 * Checks the serial numbers of a "set serial number" step. The designer stores the generator's
 * settings (seed, number of products, static string, number of digits) encoded: each character of
 * 0-9A-Z shifted by a key stream drawn from the seed. A serial is the static string (first when
 * prefixed, else last) and digits whose last two are the check number of the others for one of the
 * products; dashes and spaces are ignored, letters may be in either case.
 */
public class SerialNumberManager {

    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private int seed;

    public void setSeed(int seed) {
        this.seed = seed;
    }

    /**
     * Decodes a string of minLength to maxLength characters.
     */
    public String decodeStaticString(String encoded, int minLength, int maxLength) {
        String text = encoded == null ? "" : encoded.trim().toUpperCase();
        if (text.length() < minLength || text.length() > maxLength) {
            throw new IllegalArgumentException("encoded value of a wrong length: " + text.length());
        }
        // A new stream from the seed on each call, so the same input always decodes the same way.
        // setSeed must come first.
        Random keys = new Random(this.seed);
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            int index = ALPHABET.indexOf(text.charAt(i));
            if (index < 0) {
                throw new IllegalArgumentException("not an encoded value: " + encoded);
            }
            // Subtracts the key modulo 36. Adding 36 keeps a negative difference in range, so
            // index 2 with key 5 gives 33, which is 'X'.
            out.append(ALPHABET.charAt((index - keys.nextInt(ALPHABET.length()) + ALPHABET.length()) % ALPHABET.length()));
        }
        return out.toString();
    }

    /**
     * Decodes a number from 1 to max.
     */
    public String decodeMessage(String encoded, int max) {
        // Allows at most as many characters as max has digits; for 250 that is one to three.
        String text = decodeStaticString(encoded, 1, String.valueOf(max).length());
        // Letters in the decoded text make parseInt throw NumberFormatException, which is also an
        // IllegalArgumentException.
        int value = Integer.parseInt(text);
        if (value < 1 || value > max) {
            throw new IllegalArgumentException("encoded number out of range: " + value);
        }
        return String.valueOf(value);
    }

    /**
     * Which of the products the serial is valid for (index 0 for product 1).
     */
    public boolean[] validateSerialNumber(String serial, int productCount, boolean prefix, String staticString, int length) {
        boolean[] results = new boolean[productCount];
        String s = serial == null ? "" : serial.toUpperCase().replace("-", "").replace(" ", "");
        String fixed = staticString == null ? "" : staticString.toUpperCase();
        // length counts the whole serial after dashes and spaces are removed, static string
        // included.
        if (s.length() != length || !(prefix ? s.startsWith(fixed) : s.endsWith(fixed))) {
            return results;
        }
        String digits = prefix ? s.substring(fixed.length()) : s.substring(0, s.length() - fixed.length());
        // Needs at least one body digit plus the two check digits.
        if (digits.length() < 3 || !digits.matches("[0-9]+")) {
            return results;
        }
        String body = digits.substring(0, digits.length() - 2);
        int check = Integer.parseInt(digits.substring(digits.length() - 2));
        for (int product = 1; product <= productCount; product++) {
            // The static string is part of the checked text, so the same digits check differently
            // under another static string.
            results[product - 1] = check == checkNumber(fixed + body, product);
        }
        return results;
    }

    private int checkNumber(String text, int product) {
        long h = this.seed;
        for (int i = 0; i < text.length(); i++) {
            h = h * 131 + text.charAt(i);
        }
        // Java's % keeps the sign, so adding 100 brings a negative hash into 0-99. The long may
        // wrap, but the result is still deterministic.
        return (int) (((h * 131 + product) % 100 + 100) % 100);
    }
}
