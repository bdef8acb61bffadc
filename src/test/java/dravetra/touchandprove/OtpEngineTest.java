/*
 * Checks the one-time password engine against the HOTP test values of RFC 4226, checks that a
 * vector sealed under a password opens only with that password, and checks that zero digits is
 * refused.
 */
package dravetra.touchandprove;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class OtpEngineTest {
    // RFC 4226, Appendix D: HOTP values for counters 0 to 9.
    private static final int[] RFC4226 = {
        755224, 287082, 359152, 969429, 338314, 254676, 287922, 162583, 399871, 520489 };

    @Test
    public void numbersMatchRfc4226() throws Exception {
        OtpEngine engine = OtpEngine.getInstance();
        byte[] key = "12345678901234567890".getBytes();
        for (int counter = 0; counter < RFC4226.length; counter++) {
            // The counter becomes 8 big-endian bytes, ByteBuffer's default order, as the RFC's
            // moving factor wants; counter 1 is seven zero bytes followed by 0x01.
            byte[] movingFactor = ByteBuffer.allocate(8).putLong(counter).array();
            assertEquals(RFC4226[counter], engine.getNumber(key, movingFactor, 6));
        }
    }

    @Test
    public void sealedVectorOpensWithItsPasswordOnly() {
        String[] vector = OtpEngine.getEncryptVector("alice", "s3cret", "message", "42");
        assertArrayEquals(new String[] { "alice", vector[0] }, OtpEngine.getDecryptVector(vector[1], "s3cret"));
        assertNull(OtpEngine.getDecryptVector(vector[1], "wrong"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroDigitsIsRefused() throws Exception {
        OtpEngine.getInstance().getNumber("key".getBytes(), new byte[8], 0);
    }
}
