/*
 * Returns the SHA-256 hash of a string as 64 lowercase hex characters.
 */
package app.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Hasher {

    private static String toHex(byte[] bytes) {
        // Signum 1 reads the bytes as unsigned, and a width of twice the byte count restores
        // leading zeros.
        return String.format("%0" + (bytes.length * 2) + "X", new BigInteger(1, bytes)).toLowerCase();
    }

    public static String sha256(String data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        digest.reset();
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        return toHex(digest.digest(data.getBytes()));
    }
}
