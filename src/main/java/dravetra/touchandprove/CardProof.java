/*
 * Records one proof exchange: the card identifier and version, the message, an optional encode
 * parameter, and two values (encrypt and decrypt) of bits/8 bytes each. It can be built from
 * fields, which checks those sizes, or parsed from Base64 or hex text. toByteArray and toString
 * write the same layout: length-prefixed identifier, message and parameter, then both values, then
 * a two-byte big-endian version. clone re-runs the field constructor as a check.
 */
package dravetra.touchandprove;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class CardProof {
	
	public enum EncodeType{
		BASE64,HEX
	};
	
	protected byte[] cardIdentifier=null;
	
	protected byte[] cardMessage=null;
	
	/**
	 * May be null; toByteArray then writes a zero length, and parsing gives back an empty array.
	 */
	protected byte[] encodeParameter=null;
	
	protected byte[] cardEncrypt=null;
	
	protected byte[] cardDecrypt=null;
	
	protected short cardVersion=-1;
	
	/**
	 * The encode parameter is the only reference argument allowed to be null.
	 */
	public CardProof(int bits, byte[] cardIdentifier, short cardVersion, 
			byte[] cardMessage, byte[] encodeParameter, 
			byte[] cardEncrypt, byte[] cardDecrypt) throws NullPointerException,IllegalArgumentException{
		this.cardIdentifier=cardIdentifier;
		if(cardIdentifier==null){
			throw new NullPointerException("card identifier");
		}
		this.cardVersion=cardVersion;
		this.cardMessage=cardMessage;
		if(cardMessage==null){
			throw new NullPointerException("card message");
		}
		this.encodeParameter=encodeParameter;
		this.cardEncrypt=cardEncrypt;
		if(cardEncrypt==null){
			throw new NullPointerException("card encrypt");
		}
		// Both values must be exactly bits/8 bytes (128 for 1024 bits), so leading zero bytes must
		// be kept.
		if(this.cardEncrypt.length!=(bits/8)){
			throw new IllegalArgumentException("card encrypt");
		}
		this.cardDecrypt=cardDecrypt;
		if(cardDecrypt==null){
			throw new NullPointerException("card decrypt");
		}
		if(this.cardDecrypt.length!=(bits/8)){
			throw new IllegalArgumentException("card decrypt");
		}
	}
	
	/**
	 * Parses the toByteArray layout; the caller supplies bits because the two values carry no
	 * length prefix.
	 */
	public CardProof(int bits,EncodeType encodeType,String encodeString) 
		throws IllegalArgumentException, NullPointerException{
		if(encodeString==null){
			throw new NullPointerException("encode string");
		}
		byte[] b=null;
		if(encodeType==EncodeType.BASE64){
			b=BASE64.decode(encodeString);
		}else if(encodeType==EncodeType.HEX){
			b=UTILS.hexString2Bytes(encodeString);
		}else{
			// A null encodeType also ends up here.
			throw new IllegalArgumentException("encode type");
		}
		ByteArrayInputStream bais=new ByteArrayInputStream(b);
		try{
			// Each variable part is preceded by a single length byte, so the identifier, message
			// and parameter are each at most 255 bytes.
			this.cardIdentifier=new byte[bais.read()];
			bais.read(this.cardIdentifier, 0, this.cardIdentifier.length);
			
			this.cardMessage=new byte[bais.read()];
			bais.read(this.cardMessage, 0, this.cardMessage.length);
			this.encodeParameter=new byte[bais.read()];
			bais.read(this.encodeParameter, 0, this.encodeParameter.length);
			
			this.cardEncrypt=new byte[bits/8];
			bais.read(this.cardEncrypt, 0, this.cardEncrypt.length);
			this.cardDecrypt=new byte[bits/8];
			bais.read(this.cardDecrypt, 0, this.cardDecrypt.length);
			
			// If the stream is already used up, both reads return -1 and the masks give
			// (short)0xffff, which is -1.
			this.cardVersion=(short)(((bais.read()&0xff)<<8)|(bais.read()&0xff));
		}finally{
			try{
				bais.close();
			}catch(Exception e){				
			}
		}
	}
	
	public CardProof(){
	}
	
	public byte[] getCardIdentifier(){
		return this.cardIdentifier;
	}
	
	public String getCardIdentifierString(){
		// Uses the platform default charset.
		return new String(this.cardIdentifier);
	}
	
	public byte[] getCardMessage(){
		return this.cardMessage;
	}
	
	public byte[] getEncodeParameter(){
		return this.encodeParameter;
	}
	
	public String getEncodeParameterString(){
		return this.encodeParameter==null?"":new String(this.encodeParameter);
	}
	
	public byte[] getCardEncrypt(){
		return this.cardEncrypt;
	}
	
	public String getCardEncryptString(CardProof.EncodeType encodeType){
		if(encodeType==CardProof.EncodeType.BASE64){
			return BASE64.encode(this.cardEncrypt);
		}else if(encodeType==CardProof.EncodeType.HEX){
			return UTILS.bytes2HexString(this.cardEncrypt);
		}
		// Returns null for any other encodeType, including null.
		return null;
	}
	
	public String getCardEncryptString(){
		return this.getCardEncryptString(CardProof.EncodeType.BASE64);
	}
	
	public byte[] getCardDecrypt(){
		return this.cardDecrypt;
	}
	
	public String getCardDecryptString(CardProof.EncodeType encodeType){
		if(encodeType==CardProof.EncodeType.BASE64){
			return BASE64.encode(this.cardDecrypt);
		}else if(encodeType==CardProof.EncodeType.HEX){
			return UTILS.bytes2HexString(this.cardDecrypt);
		}
		return null;
	}
	
	public String getCardDecryptString(){
		return this.getCardDecryptString(CardProof.EncodeType.BASE64);
	}	
	
	public short getCardVersion(){
		return this.cardVersion;
	}
	
	public byte[] toByteArray(){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try{
			baos.write(this.cardIdentifier.length&0xff);
			baos.write(this.cardIdentifier,0,this.cardIdentifier.length);
			baos.write(this.cardMessage.length&0xff);
			baos.write(this.cardMessage,0,this.cardMessage.length);
			// A null parameter is written as length 0, which the parsing constructor reads back as
			// an empty array rather than null.
			if(this.encodeParameter==null){
				baos.write(0);
			}else{
				baos.write(this.encodeParameter.length&0xff);
				baos.write(this.encodeParameter,0,this.encodeParameter.length);
			}
			
			baos.write(this.cardEncrypt,0,this.cardEncrypt.length);
			baos.write(this.cardDecrypt,0,this.cardDecrypt.length);
			
			baos.write((this.cardVersion>>8)&0xff);
			baos.write(this.cardVersion&0xff);
			return baos.toByteArray();
		}finally{
			try{
				baos.close();
			}catch(Exception e){				
			}
		}		
	}
	
	public String toString(CardProof.EncodeType encodeType){
		byte[] b=this.toByteArray();
		if(encodeType==CardProof.EncodeType.BASE64){
			return BASE64.encode(b);
		}else if(encodeType==CardProof.EncodeType.HEX){
			return UTILS.bytes2HexString(b);
		}
		return null;
	}
	
	protected void setCardDecrypt(BigInteger cardDecrypt){
		// Passes cardEncrypt's length as the byte size so that the two fields line up for clone's
		// check; cardEncrypt must be set before this is called.
		this.setCardDecrypt(UTILS.bigInteger2Bytes(cardDecrypt, this.cardEncrypt.length));
	}

	protected void setCardDecrypt(byte[] cardDecrypt){
		this.cardDecrypt=cardDecrypt;
	}
	
	@Override
	public CardProof clone() throws NullPointerException,IllegalArgumentException{
		// bits is taken from cardEncrypt; the constructor then rechecks both arrays against it, as
		// well as the null fields.
		int bits=this.cardEncrypt.length*8;
		//validate
		if(bits!=this.cardDecrypt.length*8){
			throw new IllegalArgumentException("bit length");
		}
		return new CardProof(bits,this.cardIdentifier,this.cardVersion,this.cardMessage,this.encodeParameter,this.cardEncrypt,this.cardDecrypt);
	}
}
