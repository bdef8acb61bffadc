/*
 * Derives per-device EC key material from a UDID using a shared key pair. generateDeviceProfile
 * hashes the UDID bytes to f, then hashes f to g, and combines both as unsigned integers with the
 * pair's scalars d1 and d2 modulo the curve order q. It then multiplies the base point G by the
 * result. getInstance uses SHA-1 when no hash name is given. One MessageDigest is kept per
 * instance and reused by every call.
 */
package dravetra.touchandprove;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * EC 鍵ペアを使いデバイス作成の属性値を生成するサービスクラスです。
 */
public class DeviceService implements AlgorithmProvider
{

	/** ダイジェストに対するメッセージ・ダイジェストを取得します。 */
	private MessageDigest digester = null;

	/** デバイス鍵の生成に使う EC 鍵ペア。 */
	private ECKeyPair keyPair = null;

	public static DeviceService getInstance(ECKeyPair keyPair) throws NullPointerException, NoSuchAlgorithmException
	{
		return getInstance(keyPair, "SHA-1");
	}

	public static synchronized DeviceService getInstance(ECKeyPair keyPair, String hashName) throws NullPointerException, NoSuchAlgorithmException
	{
		return new DeviceService(keyPair, hashName);
	}

	protected DeviceService(ECKeyPair keyPair, String hashName) throws NullPointerException, NoSuchAlgorithmException
	{
		this.keyPair = keyPair;
		if(keyPair == null) throw new NullPointerException("key-pair");
		if(hashName == null) throw new NullPointerException("hash algorithm name");

		// digest インスタンス取得
		try
		{
			this.digester = MessageDigest.getInstance(hashName);
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new NoSuchAlgorithmException(hashName);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public MessageDigest getMessageDigest()
	{
		return this.digester;
	}

	/**
	 * UDID からデバイスの秘密鍵値と公開鍵値を求め、デバイス作成の属性値を生成します。
	 * 
	 * @param udid デバイスの UDID。
	 * @return デバイス作成の属性値。
	 */
	public DeviceProfile generateDeviceProfile(String udid)
	{
		// digest(byte[]) resets the digester afterwards, so each call starts fresh; getBytes uses
		// the platform default charset.
		byte[] f = this.digester.digest(udid.getBytes());
		byte[] g = this.digester.digest(f);
		// d = (f·d1 + g·d2) mod q, with f and g read as non-negative big-endian integers.
		BigInteger d = new BigInteger(1, f).multiply(keyPair.d1()).add(new BigInteger(1, g).multiply(keyPair.d2())).mod(keyPair.curve().q());
		ECPoint H = keyPair.curve().G().multiply(d); // 公開鍵点 H = G・d

		return new DeviceProfile(udid, keyPair.curve(), d, H);
	}

}
