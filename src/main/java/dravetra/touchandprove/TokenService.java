/*
 * Issues tokens from a shared key pair and checks proofs made with them. token derives a card
 * identifier: either the bytes given, or a keyed MAC over the current time. It then stores S =
 * E⁻¹·U⁻¹ mod secret0 as the token's private value. sign has a CardReader encrypt the identifier
 * plus message and raises the result to that private value mod the modulus. verify and extract
 * undo this by raising the signature to U mod the modulus and OAEP-decoding with the random bytes
 * as parameter. The key pair's version chooses U for token, sign and extract, while verify uses
 * the version stored in the proof.
 */
package dravetra.touchandprove;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * TOKEN SERVICE
 */
public class TokenService implements AlgorithmProvider
{
	/**
	 * Built once by the constructor from the hash name and only handed out through
	 * getMessageDigest.
	 */
	private MessageDigest digester = null;
	/**
	 * Supplies modulus, secret0, version and bit length; setVersion changes it in place, so later
	 * token, sign and extract calls use the new version.
	 */
	private KeyPair keyPair = null;
	/**
	 * TOKEN SERVICE
	 * @param keyPair
	 * @param hashName
	 * @throws NullPointerException
	 * @throws NoSuchAlgorithmException
	 */
	protected TokenService(KeyPair keyPair, String hashName) throws NullPointerException, NoSuchAlgorithmException
	{
		// KEY-PAIR
		this.keyPair = keyPair;
		// The field is assigned before the check, but a null key pair throws, so no instance
		// carrying it is ever returned.
		if(keyPair==null)
		{ throw new NullPointerException("key-pair"); }
		// DIGESTER
		if(hashName==null)
		{
			throw new NullPointerException("hash algorithm name");
		}else
		{
			// Any provider failure is rethrown with only the requested name as its message.
			try
			{ this.digester = MessageDigest.getInstance(hashName); }
			catch(NoSuchAlgorithmException noSuchAlgorithmException)
			{ throw new NoSuchAlgorithmException(hashName); }
		}
	}
	/**
	 * GET TOKEN SERVICE INSTANCE
	 * @param keyPair
	 * @return
	 * @throws NullPointerException
	 * @throws NoSuchAlgorithmException
	 */
	public static TokenService getInstance(KeyPair keyPair) throws NullPointerException, NoSuchAlgorithmException
	{ return TokenService.getInstance(keyPair, "MD5"); }
	/**
	 * GET TOKEN SERVICE INSTANCE
	 * @param keyPair
	 * @param hashName
	 * @return
	 * @throws NullPointerException
	 * @throws NoSuchAlgorithmException
	 */
	public synchronized static TokenService getInstance(KeyPair keyPair, String hashName) throws NullPointerException, NoSuchAlgorithmException
	{ return (new TokenService(keyPair, hashName)); }
	/** GET DIGESTER */
	public MessageDigest getMessageDigest()
	{ return this.digester; }
	/**
	 * CREATE TOKEN WITH IDENTIFIER BY APPLY IN HMAC-SHA1 MODE
	 * @param identifier
	 * @return
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 * @throws NoSuchAlgorithmException
	 */
	public Token token(String identifier) throws NullPointerException, IllegalArgumentException, NoSuchAlgorithmException
	{
		if(identifier==null)
		{
			throw new NullPointerException("identifier");
		}else
		{
			// If the first algorithm name is unavailable the second is tried; a second failure
			// escapes as NoSuchAlgorithmException.
			Mac macer = null;
			// GET INSTANCE
			try
			{ macer = Mac.getInstance("HmacSHA1"); }
			catch(NoSuchAlgorithmException noSuchAlgorithmException)
			{ macer = Mac.getInstance("HMAC-SHA-1"); }
			// String.getBytes uses the platform default charset, so the same identifier can give
			// different key bytes on different platforms.
			return this.token(identifier.getBytes(), macer);
		}
	}
	/**
	 * CREATE TOKEN WITH IDENTIFIER BY APPLY MAC ALGORITHM
	 * @param identifier
	 * @param macer
	 * @return
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public Token token(byte[] identifier, Mac macer) throws NullPointerException, IllegalArgumentException
	{
		if(identifier==null)
		{
			throw new NullPointerException("identifier");
		}else
		{
			byte[] m = null, x = null;
			// With no Mac the identifier bytes are used unchanged; sign relies on this to make the
			// random bytes the identifier.
			if(macer==null)
			{ m = identifier; }
			else
			{
				// SecretKeySpec rejects an empty key and init may reject the key; both surface as
				// IllegalArgumentException.
				try
				{
					// INIT
					macer.init(new SecretKeySpec(identifier, "RAW"));
				}catch(Exception ex)
				{
					throw new IllegalArgumentException("message");
				}
				// DO FINAL
				x = macer.doFinal(String.valueOf(System.currentTimeMillis()).getBytes());
				// The MAC covers the current time in milliseconds as decimal text, so calls in
				// different milliseconds give different identifiers for the same input.
				m = BASE64.encode(x).getBytes();
			}
			//
			CardIdentifier cardIdentifier = new CardIdentifier(this, m);
			cardIdentifier.setVersion(this.keyPair.getVersion());
			//
			BigInteger E = cardIdentifier.getExponent();
			// BigInteger.modInverse throws ArithmeticException when E and secret0 are not coprime;
			// the same holds for U on the S line.
			BigInteger D = E.modInverse(this.keyPair.getSecret0());
			BigInteger U = cardIdentifier.getPublic(this.keyPair.getVersion());
			BigInteger S = null;
			// Versions 0, 1 and negative ones are rejected, so S is only computed for versions
			// above 1.
			if(this.keyPair.getVersion()<=1)
			{
				throw new IllegalArgumentException("version");
			}else
			if(this.keyPair.getVersion()>1)
			{
				// modPow with exponent one just reduces into [0, secret0). Example: secret0 20, E
				// 3 gives D 7; U 9 is its own inverse (81 mod 20 = 1); S = 63 mod 20 = 3.
				S = D.multiply(U.modInverse(this.keyPair.getSecret0())).modPow(BigInteger.ONE, this.keyPair.getSecret0());
			}
			//
			return new Token(cardIdentifier, this.keyPair.getModulus(), S, this.keyPair.getVersion());
		}
	}
	/**
	 * EXTRACT MESSAGE
	 * @param random
	 * @param signature
	 * @return message
	 * @throws NullPointerException
	 * @throws NoSuchAlgorithmException
	 */
	public byte[] extract(byte[] random, byte[] signature) throws NullPointerException, NoSuchAlgorithmException, IllegalArgumentException
	{
		if(random==null)
		{
			throw new NullPointerException("random");
		}else
		if(signature==null)
		{
			throw new NullPointerException("signature");
		}
		// PROCESS IDENTIFIER
		CardIdentifier cardIdentifier = new CardIdentifier(this, random);
		cardIdentifier.setVersion(this.keyPair.getVersion());
		// Here the random bytes play the identifier role, with U taken from the key pair's
		// version.
		BigInteger U = cardIdentifier.getPublic(this.keyPair.getVersion());
		// bytes2BigInteger adds a zero byte when the top bit is set, so the signature is always
		// read as positive.
		BigInteger D = UTILS.bytes2BigInteger(signature);
		BigInteger Du = D.modPow(U, this.keyPair.getModulus());
		//
		byte[] EM = null;
		byte[] M = null;
		try
		{
			// Du must fit in bitLength/8−1 bytes, e.g. 127 for 1024 bits; a larger value throws
			// IllegalArgumentException.
			EM = UTILS.bigInteger2Bytes(Du, (bitLength()/8-1));
			M = (new OAEP20()).decode(EM, 0, EM.length, random, 0, random.length);
		}catch(NoSuchAlgorithmException noSuchAlgorithmException)
		{
			throw noSuchAlgorithmException;
		}catch(IllegalArgumentException illegalArgumentException)
		{
			throw illegalArgumentException;
		}
		//
		if(random.length<M.length)
		{
			// The decoded block must start with the random bytes; the rest is the message.
			// Example: random {1,2}, M {1,2,9} returns {9}. A mismatch, or M no longer than
			// random, gives null.
			for(int i=0;i<M.length;i++)
			{
				if(i<random.length)
				{
					if(random[i]!=M[i])
					{
						return null;
					}
				}else
				{
					return UTILS.copyOfRange(M, i, M.length);
				}
			}
		}
		return null;
	}
	/**
	 * VERIFY THE TOKEN PROOF
	 * @param proof
	 * @return
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public boolean verify(String proof) throws NullPointerException, IllegalArgumentException
	{ return this.verify(new TokenProof(this.bitLength(), proof)); }
	/**
	 * VERIFY THE TOKEN PROOF
	 * @param proof
	 * @return
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public boolean verify(TokenProof proof) throws NullPointerException, IllegalArgumentException
	{
		if(proof==null)
		{
			throw new NullPointerException("proof");
		}else
		{
			byte[] X = proof.getIdentifier();
			byte[] M1 = proof.getMessage();
			// AN EMPTY MESSAGE IS DECODED AS NULL
			if(M1==null)
			{ M1 = new byte[0]; }
			byte[] R = proof.getRandom();
			//
			CardIdentifier cardIdentifier = new CardIdentifier(this, X);
			// The proof's own version is used, not the key pair's, so U matches whatever version
			// the signer embedded.
			cardIdentifier.setVersion(proof.getVersion());
			BigInteger U = cardIdentifier.getPublic(proof.getVersion());
			BigInteger D = UTILS.bytes2BigInteger(proof.getSignature());
			BigInteger Du = null;
			if(proof.getVersion()<=1)
			{
				throw new IllegalArgumentException("version");
			}else
			if(proof.getVersion()>1)
			{
				Du = D.modPow(U, this.keyPair.getModulus());
			}
			//
			byte[] EM = null;
			byte[] M2 = null;
			try
			{
				EM = UTILS.bigInteger2Bytes(Du, (this.bitLength()/8-1));
				M2 = (new OAEP20()).decode(EM, 0, EM.length, R, 0, R.length);
			}catch(NoSuchAlgorithmException noSuchAlgorithmException)
			{
				// Decode failures give false here, whereas extract lets them propagate.
				return false;
			}catch(IllegalArgumentException illegalArgumentException)
			{
				return false;
			}
			//
			if(X.length+M1.length!=M2.length)
			{
				// Checking lengths first keeps M1[j] in range inside the loop.
				return false;
			}else
			{
				// M2 must equal X followed by M1. Example: X of 3 bytes and M1 of 2 means M2 has
				// 5; i = 3 and 4 map to j = 0 and 1.
				for(int i=0;i<M2.length;i++)
				{
					if(i<X.length)
					{
						if(X[i]!=M2[i])
						{
							return false;
						}
					}else
					{
						int j = i-X.length;
						if(M1[j]!=M2[i])
						{ return false; }
					}
				}
				return true;
			}
		}
	}
	/**
	 * SIGN
	 * @param random
	 * @param message
	 * @return
	 * @throws NullPointerException
	 * @throws NoSuchAlgorithmException
	 * @throws IllegalStateException
	 * @throws IllegalArgumentException
	 */
	public TokenProof sign(byte[] random, byte[] message) throws NullPointerException, NoSuchAlgorithmException, IllegalStateException, IllegalArgumentException
	{
		if(random==null)
		{
			throw new NullPointerException("random");
		}else
		if(message==null)
		{
			throw new NullPointerException("message");
		}
		// PROCESS IDENTIFIER
		Token token = this.token(random, null);
		// CARD AND MESSAGE
		CardReader cardReader = CardReader.getInstance();
		// The reader gets the key pair's modulus before the CardIdentifier is built on it; the
		// token above was made without a Mac, so its identifier is the random bytes.
		cardReader.init(this.keyPair.getModulus());
		CardIdentifier cardIdentifier = new CardIdentifier(cardReader);
		// The version is appended as two big-endian bytes, e.g. version 2 becomes {0x00, 0x02}.
		cardIdentifier.setIdentifierWithVersion(token.getIdentifier(), 0, token.getIdentifier().length, UTILS.short2Bytes(this.keyPair.getVersion()), 0);
		CardMessage cardMessage = new CardMessage();
		// Identifier goes first, then message, which is the layout verify compares decoded bytes
		// against.
		cardMessage.add(cardIdentifier.getIdentifier());
		cardMessage.add(message);
		// 
		BigInteger C = null, K = null, D = null;
		// After this block the signature is padded to bitLength/8 bytes, the exact length
		// TokenProof's constructor demands.
		try
		{
			// GET-CARD-ENCRYPTED (C^)
			C = cardReader.getCardEncrypt(cardIdentifier, cardMessage, random);
			// GET COMPOSITED-PRIVATE-KEY (K)
			byte[] b = token.getPrivate();
			K = UTILS.bytes2BigInteger(b, 0, b.length);
			// GET COMPOSITED-ENCRYPTION (D^)
			D = C.modPow(K, cardReader.getModulus());
			// Replaces the local references to the private value and token once D is computed.
			K = BigInteger.ONE;
			token = null;
		}catch(IllegalStateException illegalStateException)
		{
			throw illegalStateException;
		}catch(IllegalArgumentException illegalArgumentException)
		{
			throw illegalArgumentException;
		}
		//
		return new TokenProof(cardReader.bitLength(),
						cardIdentifier.getIdentifier(),
						cardIdentifier.getVersion(),
						message,
						random,
						UTILS.bigInteger2Bytes(D, (cardReader.bitLength()/8)));
	}
	/** SET VERSION */
	protected void setVersion(short version)
	{ this.keyPair.setVersion(version); }
	/** GET VERSION */
	public short getVersion()
	{ return this.keyPair.getVersion(); }
	/** GET BIT-LENGTH */
	public int bitLength()
	{ return this.keyPair.bitLength(); }
}
