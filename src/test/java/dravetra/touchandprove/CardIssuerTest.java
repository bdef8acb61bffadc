/*
 * Runs a card through issue, read and verify: a profile issued from a 768-bit key pair backs a
 * card, the reader turns a challenge and the card's answer into a proof, and a verifier holding
 * the issuer's modulus must accept that proof and reject it once one answer byte is flipped.
 */
package dravetra.touchandprove;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.junit.Test;

public class CardIssuerTest {
	private static void issueReadAndVerify(short version) throws Exception{
		// Keys seeds its generator with the bit count alone, so both tests get the same primes and
		// differ only in the version set on the key pair.
		KeyPair keyPair=Keys.keyPair(768,version);
		CardIssuer issuer=CardIssuer.getInstance(keyPair);
		CardProfile profile=issuer.generateCardProfile(new CardIdentifier(issuer,"card-0001"));
		Card card=new Card(profile);

		CardReader reader=CardReader.getInstance();
		reader.init(profile.getModulus());
		CardIdentifier identifier=new CardIdentifier(reader,profile.getIdentifier());
		identifier.setVersion(profile.getVersion());
		CardMessage message=new CardMessage();
		message.add(identifier.getIdentifier());
		byte[] encodeParameter="nonce".getBytes();
		BigInteger encrypt=reader.getCardEncrypt(identifier,message,encodeParameter);
		CardProof proof=reader.getCardProof(identifier,message,encodeParameter,encrypt,card.getCardDecrypt(encrypt));

		CardVerifier verifier=CardVerifier.getInstance();
		verifier.init(UTILS.bigInteger2Bytes(keyPair.getModulus()));
		assertTrue(verifier.verify(proof));
		proof.getCardDecrypt()[10]^=1;
		assertFalse(verifier.verify(proof));
	}

	@Test
	public void issuedCardProvesAtVersion1() throws Exception{
		issueReadAndVerify((short)1);
	}

	@Test
	public void issuedCardProvesAtVersion2() throws Exception{
		issueReadAndVerify((short)2);
	}
}
