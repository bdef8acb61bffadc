/*
 * Derives a card's public parameters from its identifier bytes. setIdentifier copies the bytes,
 * hashes them with the provider's digest to build an odd exponent, and reads the same bytes as the
 * public value. Constructors that take an identifier call setIdentifier, while the one-argument
 * constructor leaves every derived field null until setIdentifier is called. An optional version,
 * -1 when unset, decides how getPublic(short) transforms the public value.
 */
package dravetra.touchandprove;

import java.math.BigInteger;
import java.security.MessageDigest;

public class CardIdentifier {
	/**
	 * Obtained from the provider and reset before each hash, so input left over from earlier use
	 * cannot mix into the result.
	 */
	private MessageDigest digester=null;
	
	private byte[] identifier=null;
	private BigInteger exponent=null;
	private BigInteger publicValue=null;
	private short version=-1;
	
	public CardIdentifier(AlgorithmProvider algorithms) throws NullPointerException{
		if(algorithms==null){
			throw new NullPointerException("algorithms");
		}
		this.digester=algorithms.getMessageDigest();
	}
	
	public CardIdentifier(AlgorithmProvider algorithms,String identifier) throws 
		NullPointerException,IllegalArgumentException{
		this(algorithms,identifier.getBytes());
	}

	public CardIdentifier(AlgorithmProvider algorithms,byte[] identifier) throws 
		NullPointerException,IllegalArgumentException{
		this(algorithms,identifier,0,identifier.length);
	}
	
	public CardIdentifier(AlgorithmProvider algorithms,byte[] identifier,int iOff,int iLen) throws 
		NullPointerException,IllegalArgumentException{
		this(algorithms);
		this.setIdentifier(identifier, iOff, iLen);
	}
	
	public byte[] getIdentifier(){
		return this.identifier;
	}
	
	public void setVersion(short version){
		this.version=version;
	}
	
	public short getVersion(){
		return this.version;
	}
	
	public void setIdentifier(String identifier) throws NullPointerException,IllegalArgumentException{
		this.setIdentifier(identifier.getBytes());
	}
	
	public void setIdentifier(byte[] identifier) throws NullPointerException,IllegalArgumentException{
		this.setIdentifier(identifier,0,identifier.length);
	}
		
	public void setIdentifier(byte[] identifier,int iOff,int iLen) throws NullPointerException,IllegalArgumentException{
		if(identifier==null){
			throw new NullPointerException("identifier");
		}
		if(iLen<=0){
			throw new IllegalArgumentException("non-positive identifier length");
		}		
		this.identifier=UTILS.copyOfRange(identifier,iOff,iOff+iLen);
		this.digester.reset();
		this.digester.update(this.identifier);
		byte[] b=this.digester.digest();
		// The exponent is 2*hash+1, so it is always odd. For example, a hash read as 5 gives 11.
		this.exponent=UTILS.bytes2BigInteger(b).multiply(BigInteger.TWO).add(BigInteger.ONE);
		this.publicValue=UTILS.bytes2BigInteger(this.identifier);
	}
	
	public void setIdentifierWithVersion(byte[] identifier,int iOff,int iLen,byte[] version,int vOff) 
		throws NullPointerException, IllegalArgumentException{
		if(version==null){
			throw new NullPointerException("version");
		}
		this.setIdentifier(identifier,iOff,iLen);
		this.version=UTILS.bytes2Short(version,vOff);
	}
	
	public BigInteger getExponent(){
		return this.exponent;
	}
	
	public BigInteger getPublic(){
		return this.publicValue;
	}
	
	public BigInteger getPublic(short version){
		// Returns null when a version has been set and differs from the requested one, while an
		// unset version (-1) accepts any version. Versions up to 1 use the value as is; higher
		// versions use 2*value+1, so 7 becomes 15.
		if((this.version==-1)||(this.version==version)){
			BigInteger publicKey=this.getPublic();
			if(version<=1){
				return publicKey;
			}else{
				return publicKey.multiply(BigInteger.TWO).add(BigInteger.ONE);
			}
		}
		return null;
	}
}
