/*
 * Checks that a device profile's public point H equals the P-256 generator times its secret d, in
 * normalised affine coordinates, and that deriving the same device name twice gives the same d and
 * H.
 */
package dravetra.touchandprove;

import static org.junit.Assert.*;

import org.junit.Test;

public class DeviceServiceTest {
    @Test
    public void deviceKeyIsGTimesD() throws Exception {
        DeviceService service = DeviceService.getInstance(Keys.ecKeyPair());
        DeviceProfile profile = service.generateDeviceProfile("device-0001");

        org.bouncycastle.math.ec.ECPoint expected = Keys.P256.getG().multiply(profile.d()).normalize();
        assertEquals(expected.getAffineXCoord().toBigInteger(), profile.H().x());
        assertEquals(expected.getAffineYCoord().toBigInteger(), profile.H().y());
        DeviceProfile again = service.generateDeviceProfile("device-0001");
        assertEquals(profile.d(), again.d());
        assertEquals(profile.H(), again.H());
    }
}
