package dravetra.touchandprove;

/**
 * A short example of the library. Run it from the project's root with
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=dravetra.touchandprove.Example
 */
public class Example {
	public static void main(String[] args) throws Exception{
		// Issue a card profile from a key pair made of two safe primes.
		KeyPair keyPair=Keys.keyPair(1024,(short)2);
		CardIssuer issuer=CardIssuer.getInstance(keyPair);
		CardProfile profile=issuer.generateCardProfile(new CardIdentifier(issuer,"card-0001"));
		System.out.println("card profile: "+profile);

		// Touch the built-in test card and verify its proof.
		CardReader reader=CardReader.getInstance();
		CardProof proof=reader.touch("nonce-1");
		CardVerifier verifier=CardVerifier.getInstance();
		verifier.init(UTILS.bigInteger2Bytes(reader.getModulus()));
		System.out.println("card proof: "+proof.toString(CardProof.EncodeType.BASE64));
		System.out.println("card proof verifies: "+verifier.verify(proof));

		// Sign a message into a token proof and verify it.
		TokenService tokens=TokenService.getInstance(keyPair);
		TokenProof tokenProof=tokens.sign("r4nd0m".getBytes(),"Pay 100 to Bob".getBytes());
		System.out.println("token proof: "+tokenProof);
		System.out.println("token proof verifies: "+tokens.verify(tokenProof.toString()));

		// Seal a one-time password with a password, then open it.
		String[] vector=OtpEngine.getEncryptVector("alice","s3cret","message");
		System.out.println("one-time password: "+vector[0]+", sealed: "+vector[1]);
		System.out.println("opened: "+String.join(":",OtpEngine.getDecryptVector(vector[1],"s3cret")));

		// Derive a device profile on P-256.
		DeviceProfile device=DeviceService.getInstance(Keys.ecKeyPair()).generateDeviceProfile("device-0001");
		System.out.println("device key H: ("+device.H().x().toString(16)+", "+device.H().y().toString(16)+")");
	}
}
