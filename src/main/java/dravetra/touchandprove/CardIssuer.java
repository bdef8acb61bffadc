/*
 * Issues card profiles from a KeyPair. It turns a CardIdentifier's exponent and public value into
 * a per-card private value modulo the key pair's secret. It also serves as the AlgorithmProvider
 * whose digest CardIdentifier uses, and getInstance defaults that hash to MD5.
 */
package dravetra.touchandprove;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CardIssuer implements AlgorithmProvider{
	private MessageDigest digester=null;
	
	private KeyPair keyPair=null;
	
	protected CardIssuer(KeyPair keyPair,String hashName) throws NullPointerException, NoSuchAlgorithmException{
		this.keyPair=keyPair;
		if(keyPair==null){
			throw new NullPointerException("key-pair");
		}
		if(hashName==null){
			throw new NullPointerException("hash algorithm name");
		}
		try {
			this.digester=MessageDigest.getInstance(hashName);
		} catch (NoSuchAlgorithmException e) {
			throw new NoSuchAlgorithmException(hashName);
		}
	}
	
	public static synchronized CardIssuer getInstance(KeyPair keyPair) throws NullPointerException, NoSuchAlgorithmException{
		return CardIssuer.getInstance(keyPair,"MD5");
	}
	
	public static synchronized CardIssuer getInstance(KeyPair keyPair,String hashName) throws NullPointerException, NoSuchAlgorithmException{
		return new CardIssuer(keyPair,hashName);
	}
	
	public MessageDigest getMessageDigest(){
		return this.digester;
	}

	
	public CardProfile generateCardProfile(CardIdentifier cardIdentifier) throws NullPointerException{
		if(cardIdentifier==null){
			throw new NullPointerException("card identifier");
		}
		BigInteger E=cardIdentifier.getExponent();
		// D is the inverse of E modulo the secret; modInverse throws ArithmeticException if E
		// shares a factor with the secret.
		BigInteger D=E.modInverse(this.keyPair.getSecret0());
		BigInteger U=cardIdentifier.getPublic(this.keyPair.getVersion());
		BigInteger S=null;
		// Versions up to 1 store S=(D-U) mod secret, and later versions store S=D*U^-1 mod secret.
		// modPow with exponent 1 only reduces the value into 0..secret-1, so -3 mod 10 becomes 7.
		if(this.keyPair.getVersion()<=1){
			S=D.subtract(U).modPow(BigInteger.ONE,this.keyPair.getSecret0());
		}else{
			S=D.multiply(U.modInverse(this.keyPair.getSecret0())).modPow(BigInteger.ONE,this.keyPair.getSecret0());
		}
		return new CardProfile(cardIdentifier,this.keyPair.getModulus(),S,this.keyPair.getVersion());
	}
	
	protected void setVersion(short version){
		this.keyPair.setVersion(version);
	}
	
	public short getVersion(){
		return this.keyPair.getVersion();
	}
}
