/*
 * Round-trips 0x00, 0x7f, 0x80 and 0xff, the edges of the signed byte range, through the
 * structured hex form.
 */
package dravetra.touchandprove;

import static org.junit.Assert.*;

import org.junit.Test;

public class UTILSTest {
	@Test
	public void struHexStringRoundTrips(){
		byte[] b={0x00,0x7f,(byte)0x80,(byte)0xff};
		assertArrayEquals(b,UTILS.struHexString2Bytes(UTILS.bytes2StruHexString(b)));
	}
}
