package dravetra.touchandprove;

import java.math.BigInteger;

/**
 * TOKEN
 */
public class Token extends CardProfile
{
	/**
	 * MAKE A NEW TOKEN
	 * @param identifier
	 * @param modulus
	 * @param _private
	 * @param version
	 * @throws NullPointerException
	 */
	protected Token(byte[] identifier, byte[] modulus, byte[] _private, short version) throws NullPointerException
	{ super(identifier, modulus, _private, version); }
	protected Token(CardIdentifier identifier, BigInteger modulus, BigInteger _private, short version) throws NullPointerException
	{ super(identifier, modulus, _private, version); }
	/**
	 * RESTORE TOKEN FROM ENCODING STRING
	 * @param bitLength
	 * @param encodeString
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public Token(int bitLength, String encodeString) throws NullPointerException, IllegalArgumentException
	{ super(bitLength, encodeString); }
}
