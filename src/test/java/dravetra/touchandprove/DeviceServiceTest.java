package dravetra.touchandprove;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.Test;

public class DeviceServiceTest {
    @Test
    public void deviceKeyIsGTimesD() throws Exception {
        // NIST P-256, its published parameters.
        X9ECParameters p256 = NISTNamedCurves.getByName("P-256");
        org.bouncycastle.math.ec.ECPoint g = p256.getG();
        ECCurve curve = new ECCurve(256, p256.getCurve().getField().getCharacteristic(),
            p256.getCurve().getA().toBigInteger(), p256.getCurve().getB().toBigInteger(), p256.getN(), p256.getH())
            .setBasePoint(g.getAffineXCoord().toBigInteger(), g.getAffineYCoord().toBigInteger());
        ECKeyPair keyPair = new ECKeyPair(curve, new BigInteger("1234567890123456789"), new BigInteger("9876543210987654321"));

        DeviceService service = DeviceService.getInstance(keyPair);
        DeviceProfile profile = service.generateDeviceProfile("device-0001");

        org.bouncycastle.math.ec.ECPoint expected = g.multiply(profile.d()).normalize();
        assertEquals(expected.getAffineXCoord().toBigInteger(), profile.H().x());
        assertEquals(expected.getAffineYCoord().toBigInteger(), profile.H().y());
        DeviceProfile again = service.generateDeviceProfile("device-0001");
        assertEquals(profile.d(), again.d());
        assertEquals(profile.H(), again.H());
    }
}
