/*
 * String helpers: character reversal, a fixed-length pattern built from a text with Base64, hex
 * conversion through DatatypeConverter, and GZIP compression. The compressed bytes are carried
 * inside a String through ISO-8859-1.
 */
package com.calratro.core.security.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.bind.DatatypeConverter;

public class cpString {

    /**
     * Reverses one char at a time, for example "abc" becomes "cba"; an empty string gives "".
     */
    public static String flip(String text) {
        String reversed = "";

        // Reverse the String
        char[] chars = text.toCharArray();
        for (int i = chars.length; i > 0; i--) {
            char ch = chars[i - 1];
            reversed = reversed.concat(String.valueOf(ch));
        }
        return reversed;
    }

    /**
     * Performs the same reversal as flip.
     */
    public static String posSwitch(String text) {
        String reversed = "";

        // Reverse the String
        char[] chars = text.toCharArray();
        for (int i = chars.length; i > 0; i--) {
            char ch = chars[i - 1];
            reversed = reversed.concat(String.valueOf(ch));
        }
        return reversed;
    }

    /**
     * Example with nbyte 32 and "ab c": it is shorter than 10 chars, so the space becomes "Sp",
     * giving "abSpc", which flips to "cpSba". Base64 of the flipped text, with "=" stripped, is
     * appended until the text is longer than 32. The first 32 Base64 chars of the final text form
     * the pattern. "cpSba" is then written over positions 13 to 17, because (32-5)/2 = 13, and the
     * length stays 32.
     */
    public static String setAndChangeToBitString(String tx, int nbyte) {

        if (tx == null || tx.length() == 0) {
            tx = "leto"; //Signature di default
        }

        // Texts under 10 chars replace each space with "Sp" and longer texts with "S", which
        // lengthens short inputs.
        String rest = tx.length() < 10 ? tx.replace(" ", "Sp") : tx.replace(" ", "S");

        if (rest.length() > nbyte) {
            rest = rest.substring(0, nbyte);
        }
        rest = flip(rest);
        String b64;
        String pass = rest;
        // Each round at least doubles the text's length, because Base64 output is longer than its
        // input. The final text therefore exceeds nbyte, and the encoding cut below has enough
        // chars.
        while (rest.length() <= nbyte) {
            b64 = Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(flip(rest).getBytes());
            rest = rest + b64.replace("=", "");
        }

        b64 = Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(flip(rest).getBytes());
        String pathern = b64.substring(0, nbyte);

        // Place the original text in the middle of the pattern
        int centra = (pathern.length() - pass.length()) / 2;
        pathern = pathern.substring(0, centra) + pass + pathern.substring(centra + pass.length(), pathern.length());
        System.out.println(pathern);
        return pathern;
    }

    public static String setAndChangeTo32BitString(String tx) {
        return setAndChangeToBitString(tx, 32);
    }

    public static String bytArrayToHex(byte[] bytes) {
        String rest = DatatypeConverter.printHexBinary(bytes);

        return rest;
    }

    public static byte[] HexStringToBytArray(String hex) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        return bytes;
    }

    /**
     * Null or empty input is returned unchanged. ISO-8859-1 maps each compressed byte to exactly
     * one char, which lets unzip recover the bytes exactly.
     */
    public static String zip(String text) throws IOException {

        if (text == null || text.length() == 0) {
            return text;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(text.getBytes());
        gzip.close();
        String outStr = out.toString("ISO-8859-1");

        System.out.println("Output String lenght : " + outStr.length());
        return outStr;
    }

    public static String unzip(String text) throws IOException {

        if (text == null || text.length() == 0) {
            return text;
        }

        // Reverses zip through the same ISO-8859-1 mapping. Both zip's getBytes and this new
        // String use the platform default charset, so both ends need the same default.
        try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(text.getBytes("ISO-8859-1")))) {
            return new String(gis.readAllBytes());
        }

    }

}
