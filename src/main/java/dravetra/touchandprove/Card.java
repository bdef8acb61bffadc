/*
 * Holds a card's key material taken from a CardProfile. It performs the card-side step by raising
 * a challenge to the stored private value modulo the modulus.
 */
package dravetra.touchandprove;

import java.math.BigInteger;

public class Card{
	private byte[] identifier=null;
	private BigInteger modulus=null;
	private int bits=0;
	private BigInteger privateValue=null;
	
	public Card(CardProfile cardProfile) throws NullPointerException{
		if(cardProfile==null){
			throw new NullPointerException("card profile");
		}
		// The stored identifier is the profile identifier with its two version bytes appended.
		if((this.identifier=cardProfile.getIdentifierWithVersion())==null){
			throw new IllegalArgumentException("identifier");
		}
		this.modulus=UTILS.bytes2BigInteger(cardProfile.getModulus());
		this.bits=this.modulus.bitLength();
		this.privateValue=UTILS.bytes2BigInteger(cardProfile.getPrivate());
	}
	
	public byte[] getIdentifier(){
		return this.identifier;
	}
	
	public BigInteger getModulus(){
		return this.modulus;
	}
	
	public int bitLength(){
		return this.bits;
	}
	
	private BigInteger getPrivate(){
		return this.privateValue;
	}
	
	public BigInteger getCardDecrypt(BigInteger cardEncrypt) throws NullPointerException{
		if(cardEncrypt==null){
			throw new NullPointerException("message");
		}
		// Computes cardEncrypt^private mod modulus, so the result is always below the modulus.
		return cardEncrypt.modPow(this.getPrivate(), this.getModulus());
	}
}
