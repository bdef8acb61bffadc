/*
 * Signs a message with a token service on a version-2 key and checks the proof verifies as an
 * object and as its string. The message must come back out with the same random bytes, and a
 * changed message must break the proof. A version-1 key is refused for tokens.
 */
package dravetra.touchandprove;

import static org.junit.Assert.*;

import org.junit.Test;

public class TokenServiceTest {
	@Test
	public void signVerifyAndExtract() throws Exception{
		TokenService service=TokenService.getInstance(Keys.keyPair(768,(short)2));
		byte[] random="r4nd0m".getBytes();
		byte[] message="Pay 100 to Bob".getBytes();
		TokenProof proof=service.sign(random,message);

		assertTrue(service.verify(proof));
		assertTrue(service.verify(proof.toString()));
		assertArrayEquals(message,service.extract(random,proof.getSignature()));

		TokenProof changed=new TokenProof(service.bitLength(),proof.getIdentifier(),proof.getVersion(),
				"Pay 900 to Bob".getBytes(),random,proof.getSignature());
		assertFalse(service.verify(changed));
	}

	@Test(expected=IllegalArgumentException.class)
	public void tokensWantKeyVersion2() throws Exception{
		TokenService.getInstance(Keys.keyPair(768,(short)1)).token("user");
	}
}
