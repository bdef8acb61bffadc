/*
 * Exercises the reader's built-in test card, where each touch also points the shared verifier at
 * the reader's modulus, so every check runs against the card's own key. The tests cover plain
 * verification, a password-bound second signature, rebuilding a proof from its string forms, and
 * restoring issued profiles and tokens from strings.
 */
package dravetra.touchandprove;

import static org.junit.Assert.*;

import org.junit.Test;

public class CardReaderTest {
	private final CardReader reader;
	private final CardVerifier verifier;

	public CardReaderTest() throws Exception{
		reader=CardReader.getInstance();
		verifier=CardVerifier.getInstance();
	}

	private CardProof touch() throws Exception{
		return touch("nonce-1");
	}

	private CardProof touch(String encodeParameter) throws Exception{
		CardProof proof=reader.touch(encodeParameter);
		verifier.init(UTILS.bigInteger2Bytes(reader.getModulus()));
		return proof;
	}

	@Test
	public void touchedCardProves() throws Exception{
		assertTrue(verifier.verify(touch()));
	}

	@Test
	public void signedProofNeedsItsPassword() throws Exception{
		byte[] passwd="1234".getBytes();
		// The checks show a sign2 proof verifies only with the same password, failing with a
		// different one and with the password-free overload.
		CardProof proof2=reader.sign2(touch(),passwd);
		assertTrue(verifier.verify(proof2,passwd));
		assertFalse(verifier.verify(proof2,"4321".getBytes()));
		assertFalse(verifier.verify(proof2));
	}

	@Test
	public void proofProvesFromItsStrings() throws Exception{
		// a proof touched without an encode parameter too
		for(String encodeParameter:new String[]{"nonce-1",null}){
			CardProof proof=touch(encodeParameter);
			int bits=reader.bitLength();
			for(CardProof.EncodeType type:CardProof.EncodeType.values()){
				// Each encoding type must carry the whole proof, since the rebuilt proof gets only
				// the reader's bit length, the type and the string.
				assertTrue(verifier.verify(new CardProof(bits,type,proof.toString(type))));
			}
			assertTrue(verifier.verify(proof.getCardIdentifierString(),String.valueOf(proof.getCardVersion()),
					proof.getEncodeParameterString(),proof.getCardEncryptString(),proof.getCardDecryptString()));
		}
	}

	@Test
	public void profileAndTokenRestoreFromTheirStrings() throws Exception{
		KeyPair keyPair=Keys.keyPair(768,(short)2);
		CardIssuer issuer=CardIssuer.getInstance(keyPair);
		CardProfile profile=issuer.generateCardProfile(new CardIdentifier(issuer,"card-0001"));
		assertArrayEquals(profile.toByteArray(),new CardProfile(profile.bitLength(),profile.toString()).toByteArray());
		Token token=TokenService.getInstance(keyPair).token("user");
		assertArrayEquals(token.toByteArray(),new Token(token.bitLength(),token.toString()).toByteArray());

		byte[] b=profile.toByteArray();
		try{
			// Dropping the last byte before Base64 encoding must be refused with the message
			// "wrong length", so a truncated profile string does not restore.
			new CardProfile(profile.bitLength(),BASE64.encode(b,0,b.length-1));
			fail();
		}catch(IllegalArgumentException e){
			assertEquals("wrong length",e.getMessage());
		}
	}
}
