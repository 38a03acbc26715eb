package com.calratro.util.code;

import java.security.SecureRandom;

/**
 * Codes of letters A-Z of a fixed length: sequential (AAAAAA, AAAAAB, ... AAAAAZ, AAAABA) or random.
 */
public class INCodeGeneration {

    private final SecureRandom secureRandom = new SecureRandom();
    private String nextCode;
    private boolean random;

    /**
     * The first getNewCode returns initial itself (or random letters of its length).
     */
    public INCodeGeneration(String initial, boolean random) {
        this.nextCode = initial;
        this.random = random;
    }

    /**
     * The next getNewCode returns the code after code.
     */
    public synchronized void setInitialValue(String code, boolean random) {
        this.nextCode = successor(code);
        this.random = random;
    }

    public synchronized String getNewCode() {
        if (random) {
            char[] chars = new char[nextCode.length()];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) ('A' + secureRandom.nextInt(26));
            }
            return new String(chars);
        }
        String code = nextCode;
        nextCode = successor(code);
        return code;
    }

    /**
     * Increments the last letter, carrying to the left past Z; ZZ...Z wraps to AA...A.
     */
    private static String successor(String code) {
        char[] chars = code.toCharArray();
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] >= 'Z') {
                chars[i] = 'A';
            } else {
                chars[i]++;
                break;
            }
        }
        return new String(chars);
    }
}
