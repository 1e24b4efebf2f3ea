/*
 * Stand-in for javabase64 (it.sauronsoftware.base64.Base64): Base64 of a string's bytes in the given
 * charset, handed on to java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

    public static String encode(String string, String charset) throws RuntimeException {
        try {
            return java.util.Base64.getEncoder().encodeToString(string.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
    }

    /**
     * Line breaks in the encoded text are skipped.
     */
    public static String decode(String string, String charset) throws RuntimeException {
        try {
            return new String(java.util.Base64.getMimeDecoder().decode(string), charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
    }
}
