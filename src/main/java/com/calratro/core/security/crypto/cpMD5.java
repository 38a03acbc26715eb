package com.calratro.core.security.crypto;

public class cpMD5 {

    /**
     * Lower-case hex MD5 digest of the UTF-8 bytes of text.
     */
    public static String RestStringaMD5(String text) {
        return cpSHA.getSHAString(text, "MD5");
    }
}
