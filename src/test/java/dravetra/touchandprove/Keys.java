package dravetra.touchandprove;

import java.math.BigInteger;
import java.util.Random;

/**
 * Key pairs made from safe primes p = 2p'+1, so that every odd exponent
 * that CardIssuer and TokenService invert is invertible modulo (p-1)(q-1).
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

	private static BigInteger safePrime(int bits, Random random){
		while(true){
			BigInteger p=BigInteger.probablePrime(bits-1,random).shiftLeft(1).add(BigInteger.ONE);
			if(p.isProbablePrime(50)){
				return p;
			}
		}
	}
}
