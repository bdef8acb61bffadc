/*
 * Carries what a card needs: identifier, modulus, private value and key version. CardIssuer builds
 * it from big integers, writing both numbers with the modulus byte length. It can also be rebuilt
 * from a Base64 string. toByteArray and toString write that same layout: one identifier-length
 * byte, the identifier, the modulus, the private value, then a two-byte big-endian version.
 */
package dravetra.touchandprove;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class CardProfile {
	private byte[] identifier=null;
	private int bits=0;
	private byte[] modulus=null;
	private byte[] privateValue=null;
	private short version=-1;
	
	protected CardProfile(byte[] identifier,byte[] modulus,
			byte[] privateValue,short version) throws NullPointerException{
		this.identifier=identifier;
		if(identifier==null){
			throw new NullPointerException("identifier");
		}
		this.modulus=modulus;
		if(modulus==null){
			throw new NullPointerException("modulus");
		}
		// Here bits is counted from the array length, so a 128-byte modulus gives 1024.
		this.bits=this.modulus.length*8;
		this.privateValue=privateValue;
		if(privateValue==null){
			throw new NullPointerException("private");
		}
		this.version=version;
	}
	
	protected CardProfile(CardIdentifier identifier,BigInteger modulus,
			BigInteger privateValue,short version) throws NullPointerException{
		if(identifier==null){
			throw new NullPointerException("identifier");
		}
		if((this.identifier=identifier.getIdentifier())==null){
			throw new NullPointerException("identifier");
		}
		if(modulus==null){
			throw new NullPointerException("modulus");
		}
		this.bits=modulus.bitLength();
		// Both numbers are sized at bits/8 bytes, and the division truncates: 1024 bits gives 128
		// bytes, while 1020 bits gives 127.
		this.modulus=UTILS.bigInteger2Bytes(modulus, (this.bits/8));
		if(privateValue==null){
			throw new NullPointerException("private");
		}
		this.privateValue=UTILS.bigInteger2Bytes(privateValue, (this.bits/8));
		this.version=version;
	}
	
	public CardProfile(int bits,String encodeString) throws NullPointerException,IllegalArgumentException{
		if(encodeString==null){
			throw new NullPointerException("encode string");
		}
		this.bits=bits;
		byte[] b=BASE64.decode(encodeString);
		ByteArrayInputStream bais=new ByteArrayInputStream(b);
		try{
			// The first byte is the identifier length (0..255); on an empty decode read() returns
			// -1, and allocating the array throws.
			this.identifier=new byte[bais.read()];
			bais.read(this.identifier, 0, this.identifier.length);

			// The total must be 1 + identifier + two bits/8 fields + 2 version bytes. For example,
			// a 10-byte identifier at 1024 bits needs 1+10+256+2 = 269 bytes.
			if(b.length!=(1+this.identifier.length+this.bits/8*2+2)){
				throw new IllegalArgumentException("wrong length");
			}			
			
			this.modulus=new byte[this.bits/8];
			bais.read(this.modulus, 0, this.modulus.length);
			this.privateValue=new byte[this.bits/8];
			bais.read(this.privateValue, 0, this.privateValue.length);
			
			// The version is two big-endian bytes, high byte first.
			this.version=(short)(((bais.read()&0xff)<<8)|(bais.read()&0xff));
		}finally{
			try{
				bais.close();
			}catch(Exception e){				
			}
		}
	}
	
	public int bitLength(){
		return this.bits;
	}
	
	public byte[] getIdentifier(){
		return this.identifier;
	}
	
	public byte[] getModulus(){
		return this.modulus;
	}
	
	public byte[] getPrivate(){
		return this.privateValue;
	}
	
	public short getVersion(){
		return this.version;
	}
	
	public byte[] getIdentifierWithVersion(){
		byte[] b=new byte[this.identifier.length+2];
		System.arraycopy(this.identifier, 0, b, 0, this.identifier.length);
		// Appends the version as two bytes after the identifier; Card keeps this combined form.
		System.arraycopy(UTILS.short2Bytes(this.version), 0, b, this.identifier.length, 2);
		return b;
	}
	
	public byte[] toByteArray(){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try{
			// The length is masked to one byte, so the layout only fits identifiers of up to 255
			// bytes.
			baos.write(this.identifier.length&0xff);
			baos.write(this.identifier,0,this.identifier.length);
			baos.write(this.modulus,0,this.modulus.length);
			baos.write(this.privateValue,0,this.privateValue.length);
			baos.write((this.version>>8)&0xff);
			baos.write(this.version&0xff);
			return baos.toByteArray();
		}finally{
			try{
				baos.close();
			}catch(Exception e){				
			}
		}
	}
	
	@Override
	public String toString(){
		byte[] b=this.toByteArray();
		return BASE64.encode(b);
	}
}
