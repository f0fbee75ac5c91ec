/*
 * Hashes bytes with SHA-1 and returns the digest as a hex string.
 */
package cx.ath.troja.nja;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Checksum
{
    /**
     * The SHA-1 digest of bytes in hex.
     */
    public static String hex(byte[] bytes)
    {
        try {
            // Signum 1 reads the digest as unsigned, and %040x pads to 40 digits so leading zero
            // bytes are kept.
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
