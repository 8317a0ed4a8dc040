package com.zerog.ia.script;

import java.util.Random;

public final class SUID {

    private static final Random random = new Random();
    private static String last = null;

    private SUID() {
    }

    // A fresh identifier: hexadecimal, fits a long, and has at least one letter,
    // so that NameManager neither drops it nor takes it for an old decimal id.
    public static synchronized String createIdentifier() {
        String id;
        do {
            long value = (System.currentTimeMillis() << 20) ^ random.nextLong();
            // Clearing the top four bits keeps the value positive, at most 15 hex digits.
            id = Long.toHexString(value & 0x0fffffffffffffffL);
        } while (id.equals(last) || !hasLetter(id));
        last = id;
        return id;
    }

    private static boolean hasLetter(String id) {
        for (int i = 0; i < id.length(); i++) {
            if (Character.isLetter(id.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
