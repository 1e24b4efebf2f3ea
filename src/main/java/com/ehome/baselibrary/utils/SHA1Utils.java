/*
 * Produces the request signature as a hex SHA-1 digest of four request fields joined together.
 */
package com.ehome.baselibrary.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature.
 */
public class SHA1Utils {

    private SHA1Utils() {
    }

    /**
     * Lower-case hex SHA-1 of timeStamp, base64Params, token and methodName joined in that order
     * (UTF-8).
     */
    public static String SHASignatureCode(String timeStamp, String base64Params, String token, String methodName) {
        // The fields are joined with no separator and in a fixed order, so swapping two of them
        // changes the digest; a null argument becomes the text "null".
        String text = timeStamp + base64Params + token + methodName;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff makes each byte unsigned so that it prints as exactly two hex
                // digits, e.g. -1 becomes ff and 10 becomes 0a; the 20 digest bytes give 40
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a required algorithm on every Java platform, so this exception is only
            // wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
