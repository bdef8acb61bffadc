/*
 * Supplies the MessageDigest that CardIdentifier uses to turn a card identifier into an exponent;
 * CardIssuer implements it.
 */
package dravetra.touchandprove;

import java.security.MessageDigest;

public interface AlgorithmProvider {
	byte[] DEFAULT_CARD_PASSWD = new byte[]{
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	};
	
	MessageDigest getMessageDigest();
}
