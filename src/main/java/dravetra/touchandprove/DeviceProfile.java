package dravetra.touchandprove;

import java.math.BigInteger;

/**
 * クライアント作成の属性値を表すクラスです。クライアントホストはこのクラスを単独で生成、又は
 * DeviceService クラスを使いサービスから生成できます。
 */
public class DeviceProfile
{

	/**
	 * デバイス生成に参照される UDID。
	 */
	private String udid;

	/**
	 * 楕円曲線を表す ECCurve。
	 */
	private ECCurve curve = null;

	/**
	 * デバイスの秘密鍵値を表す BigInteger。
	 */
	private BigInteger d = null;

	/**
	 * デバイスの秘密鍵値 d に対応するデバイス公開鍵値を表す ECPoint。
	 */
	private ECPoint H = null;

	public DeviceProfile(String udid, ECCurve curve, BigInteger d, ECPoint H) throws NullPointerException
	{
		this.udid = udid;
		if(udid == null) throw new NullPointerException("udid");
		this.curve = curve;
		if(curve == null) throw new NullPointerException("curve");
		this.d = d;
		if(d == null) throw new NullPointerException("d");
		this.H = H;
		if(H == null) throw new NullPointerException("H");
	}

	/**
	 * UDIDを取得します。
	 * 
	 * @return UDID。
	 */
	public String udid()
	{
		return udid;
	}

	/**
	 * 楕円曲線を取得します。
	 * 
	 * @return 楕円曲線。
	 */
	public ECCurve curve()
	{
		return curve;
	}

	/**
	 * 秘密鍵値 d を取得します。
	 * 
	 * @return 秘密鍵値。
	 */
	public BigInteger d()
	{
		return d;
	}

	/**
	 * デバイス公開鍵値を取得します。
	 * 
	 * @return デバイス公開鍵値。
	 */
	public ECPoint H()
	{
		return H;
	}

}
