package dravetra.touchandprove;

import java.math.BigInteger;
import java.util.Random;

import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

/**
 * Key pairs for the tests and the example. RSA-style key pairs are made from
 * safe primes p = 2p'+1, so that every odd exponent that CardIssuer and
 * TokenService invert is invertible modulo (p-1)(q-1).
 */
class Keys {
	static KeyPair keyPair(int bits, short version){
		Random random=new Random(bits);
		KeyPair keyPair=null;
		do{
			keyPair=new KeyPair(safePrime(bits/2,random),safePrime(bits/2,random));
		}while(keyPair.bitLength()!=bits);
		keyPair.setVersion(version);
		return keyPair;
	}

	/** NIST P-256, from its published parameters. */
	static final X9ECParameters P256=NISTNamedCurves.getByName("P-256");

	static ECKeyPair ecKeyPair(){
		ECCurve curve=new ECCurve(256,P256.getCurve().getField().getCharacteristic(),
				P256.getCurve().getA().toBigInteger(),P256.getCurve().getB().toBigInteger(),P256.getN(),P256.getH())
				.setBasePoint(P256.getG().getAffineXCoord().toBigInteger(),P256.getG().getAffineYCoord().toBigInteger());
		return new ECKeyPair(curve,new BigInteger("1234567890123456789"),new BigInteger("9876543210987654321"));
	}

	private static BigInteger safePrime(int bits, Random random){
		while(true){
			BigInteger p=BigInteger.probablePrime(bits-1,random).shiftLeft(1).add(BigInteger.ONE);
			if(p.isProbablePrime(50)){
				return p;
			}
		}
	}
}
