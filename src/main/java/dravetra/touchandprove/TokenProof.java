package dravetra.touchandprove;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * TokenProof
 */
public class TokenProof
{
	protected byte[] identifier = null;
	protected byte[] random = null;
	protected byte[] signature = null; //S
	protected short version = -1;
	protected byte[] message = null;
	/**
	 * MAKE A NEW PROOF
	 * @param bitLength
	 * @param identifier
	 * @param version
	 * @param message
	 * @param random
	 * @param signature (S)
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public TokenProof(int bitLength, byte[] identifier, short version, byte[] message, byte[] random, byte[] signature) throws NullPointerException, IllegalArgumentException
	{
		// IDENTIFIER
		if((this.identifier=identifier)==null)
		{ throw new NullPointerException("identifier"); }
		// VERSION
		this.version = version;
		// MESSAGE
		this.message = message;
		// RANDOM
		if((this.random=random)==null)
		{ throw new NullPointerException("random"); }
		// SIGNATURE
		if((this.signature=signature)==null)
		{ throw new NullPointerException("signature"); }
		else
		if(this.signature.length!=bitLength/8)
		{ throw new IllegalArgumentException("signature"); }
	}
	/**
	 * RESTORE PROOF FROM BASE64 ENCODING STRING
	 * @param bitLength
	 * @param encodeString
	 * @throws NullPointerException
	 */
	public TokenProof(int bitLength, String encodeString) throws NullPointerException
	{
		if(encodeString==null)
		{ 
			throw new NullPointerException("encode string");
		}else
		{
			byte[] b = BASE64.decode(encodeString);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			try
			{
				// IDENTIFIER
				this.identifier = new byte[bais.read()];
				bais.read(this.identifier, 0, this.identifier.length);
				// MESSAGE
				this.message = new byte[bais.read()];
				if(this.message.length==0)
				{ this.message = null; }
				else
				{ bais.read(this.message, 0, this.message.length); }
				// RANDOM
				this.random = new byte[bais.read()];
				bais.read(this.random, 0, this.random.length);
				// SIGNATURE
				this.signature = new byte[bitLength/8];
				bais.read(this.signature, 0, this.signature.length);
				// VERSION
				this.version = (short)(((bais.read()&0x00FF)<<8) | ((bais.read())&0x00FF));
			}finally
			{ try{ bais.close(); }catch(Exception ex){} }
		}
	}
	/**
	 * GET IDENTIFIER
	 * @return identifier
	 */
	public byte[] getIdentifier()
	{ return this.identifier; }
	/**
	 * GET MESSAGE
	 * @return message
	 */
	public byte[] getMessage()
	{ return this.message; }
	/**
	 * GET RANDOM
	 * @return random
	 */
	public byte[] getRandom()
	{ return this.random; }
	/**
	 * GET SIGNATURE
	 * @return signature
	 */
	public byte[] getSignature()
	{ return this.signature; }
	/**
	 * GET VERSION
	 * @return version
	 */
	public short getVersion()
	{ return this.version; }
	/**
	 * CONVERT TOKEN-PROOF TO BYTE-ARRAY
	 * @return
	 */
	public byte[] toByteArray()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			// IDENTIFIER
			baos.write(this.identifier.length&0x00FF);
			baos.write(this.identifier, 0, this.identifier.length);
			// MESSAGE
			if(this.message==null)
			{ baos.write(0); }
			else
			{
				baos.write(this.message.length&0x00FF);
				baos.write(this.message, 0, this.message.length);
			}
			// RANDOM
			baos.write(this.random.length&0x00FF);
			baos.write(this.random, 0, this.random.length);
			// SIGNATURE
			baos.write(this.signature, 0, this.signature.length);
			// VERSION
			baos.write((this.version>>8)&0x00FF);
			baos.write(this.version&0x00FF);
			return baos.toByteArray();
		}finally
		{ try{ baos.close(); }catch(Exception ex){} }
	}
	/** TOKEN-PROOF(Base64) TO STRING */
	@Override
	public String toString()
	{
		return BASE64.encode(this.toByteArray());
	}
}
