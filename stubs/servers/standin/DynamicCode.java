/*
 * The stand-in server's copy of the dynamic password algorithm of the client's native library
 * (src/main/c/akdkpwd.c, AkDkpwdNative.GetPassword), so that a code shown by the app can be
 * checked against the seed the stand-in handed out in dongmi_init. The two must stay equal:
 *
 *   counter = floor(clocktimeSeconds / 30)
 *   mac     = HMAC-SHA1(key = seed bytes, message = counter as 8 bytes, big-endian)
 *   offset  = mac[19] & 0x0f; value = (mac[offset..offset+3] big-endian) & 0x7fffffff
 *   code    = value mod 10^6 as 6 digits with leading zeros
 *
 * Every type (102 by default, 0 when the client's preference is unset) gives the same 6-digit
 * code; the client only hands the type back.
 */
package standin;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DynamicCode {

    /** Length of one code's window in seconds. */
    public static final int WINDOW_SECONDS = 30;

    /** Number of digits of a code. */
    public static final int DIGITS = 6;

    private DynamicCode() {
    }

    /**
     * @param type             the generator type (Type of dongmi_init); it does not change the code
     * @param clocktimeSeconds server time in seconds
     * @param seed             the seed bytes (the bytes of the Seed text)
     * @return the code, DIGITS decimal digits
     */
    public static String code(int type, long clocktimeSeconds, byte[] seed) {
        long counter = Math.floorDiv(clocktimeSeconds, (long) WINDOW_SECONDS);
        // HMAC pads the key with zero bytes, so an empty key equals one zero byte;
        // SecretKeySpec refuses an empty key.
        byte[] key = seed.length == 0 ? new byte[] {0} : seed;
        byte[] mac;
        try {
            Mac hmac = Mac.getInstance("HmacSHA1");
            hmac.init(new SecretKeySpec(key, "HmacSHA1"));
            mac = hmac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA1 unavailable", e);
        }
        int offset = mac[19] & 0x0f;
        int value = ((mac[offset] & 0x7f) << 24) | ((mac[offset + 1] & 0xff) << 16)
                | ((mac[offset + 2] & 0xff) << 8) | (mac[offset + 3] & 0xff);
        StringBuilder sb = new StringBuilder(Integer.toString(value % 1_000_000));
        while (sb.length() < DIGITS) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
