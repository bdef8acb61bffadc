package dravetra.touchandprove;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

/**
 * カード復号を表すクラスです。
 */
public class CardVerifier extends CardVerifyProvider
{

	/** カードリーダの RSA モジュラー値に対する BigInteger を表します。 */
	private BigInteger modulus = null;

	/** カードリーダの RSA モジュラー値ビット数を表します。 */
	private int bits = 0;

	/**
	 * カード復号処理クラスインターフェースを取得します。<br>
	 * ハッシュアルゴリズムの既定値は、MD5 です。
	 * 
	 * @return カード復号処理クラスインターフェース。
	 * @throws NoSuchAlgorithmException 既定値のハッシュアルゴリズムプロパイダの登録がされていない場合。
	 * @see #getInstance(String)
	 */
	public static CardVerifier getInstance() throws NoSuchAlgorithmException
	{
		return getInstance("MD5");
	}

	/**
	 * 指定したハッシュアルゴリズムのカード復号処理クラスインターフェースを取得します。
	 * 
	 * @param hashName ハッシュアルゴリズム名。
	 * @return カード復号処理クラスインターフェース。
	 * @throws NullPointerException アルゴリズム名がヌルの場合。
	 * @throws NoSuchAlgorithmException 既定値のハッシュアルゴリズムプロパイダの登録がされていない場合。
	 * @see #init(BigInteger)
	 * @see #init(byte[])
	 */
	public static synchronized CardVerifier getInstance(String hashName) throws NullPointerException, NoSuchAlgorithmException
	{
		return new CardVerifier(hashName);
	}

	protected CardVerifier(String hashName) throws NullPointerException, NoSuchAlgorithmException
	{
		super(hashName);
	}

	/**
	 * RSA モジュラーに対する BigInteger を使いインスタンスを初期化します。
	 * 
	 * @param modulus RSA モジュラーに対する BigInteger。
	 * @throws NullPointerException モジュラーがヌルの場合。
	 * @see #init(byte[])
	 */
	protected void init(BigInteger modulus)
	{
		if(modulus == null) throw new NullPointerException("modulus");
		this.modulus = modulus;
		this.bits = modulus.bitLength();
	}

	/**
	 * RSA モジュラーに対するバイト値を使いインスタンスを初期化します。<br>
	 * バイト値は、MSB(Most Significant Bit) first 形式です。<br>
	 * 負数の場合は、2 の補数形式として扱います。
	 * 
	 * @param modulus RSA モジュラーに対するバイト値。
	 * @throws NullPointerException モジュラーがヌルの場合。
	 * @see #init(BigInteger)
	 */
	public void init(byte[] modulus)
	{
		if(modulus == null) throw new NullPointerException("modulus");

		this.init(UTILS.bytes2BigInteger(modulus));
	}

	/**
	 * {@inheritDoc}
	 */
	public BigInteger getModulus()
	{
		return modulus;
	}

	/**
	 * {@inheritDoc}
	 */
	public int bitLength()
	{
		return bits;
	}

	/**
	 * カード復号値情報を取得し、スタティックに生成した値（文字列）を使い復号処理を実行できます。
	 * 
	 * @param cardUDID カードから取得したユニークID。
	 * @param cardAppVer カードアプリバージョン。
	 * @param encodeParameter 符号化パラメータ。
	 * @param cardEncrypt カード復号処理する上での暗号化情報（文字列）。
	 * @param cardDecrypt カード復号値。
	 * @return 復号処理をした結果、有効であれば true を返し、そうでなければ false。
	 * @throws NullPointerException 引数の一つに、ヌルが含まれている場合。
	 * @throws IllegalArgumentException カード復号操作を行った際に、不正なアルゴリズムが使用された場合。
	 * @throws IllegalStateException RSA の初期化が行われていなく単一処理を行ったばあい。
	 */
	public boolean verify(String cardUDID, String cardAppVer, String encodeParameter, String cardEncrypt, String cardDecrypt) throws NullPointerException, IllegalArgumentException, IllegalStateException
	{
		return verify(cardUDID, cardAppVer, encodeParameter, cardEncrypt, cardDecrypt, null);
	}

	/**
	 * カード復号値情報を取得し、スタティックに生成した値（文字列）を使い復号処理を実行できます。
	 * 
	 * @param cardUDID カードから取得したユニークID。
	 * @param cardAppVer カードアプリバージョン。
	 * @param encodeParameter 符号化パラメータ。
	 * @param cardEncrypt カード復号処理する上での暗号化情報（文字列）。
	 * @param cardDecrypt カード復号値。
	 * @param passwd カードに付与されているパスワード。
	 * @return 復号処理をした結果、有効であれば true を返し、そうでなければ false。
	 * @throws NullPointerException 引数の一つに、ヌルが含まれている場合。
	 * @throws IllegalArgumentException カード復号操作を行った際に、不正なアルゴリズムが使用された場合。
	 * @throws IllegalStateException RSA の初期化が行われていなく単一処理を行ったばあい。
	 */
	public boolean verify(String cardUDID, String cardAppVer, String encodeParameter, String cardEncrypt, String cardDecrypt, byte[] passwd) throws NullPointerException, IllegalArgumentException, IllegalStateException
	{
		if(cardUDID == null) throw new NullPointerException("card identifier");
		if(cardAppVer == null) throw new NullPointerException("card version");
		if(encodeParameter == null) throw new NullPointerException("encode parameter");
		if(cardEncrypt == null) throw new NullPointerException("card encrypt");
		if(cardDecrypt == null) throw new NullPointerException("card decrypt");

		final CardProof cardProof = new CardProof(
			bitLength(),
			cardUDID.getBytes(),
			Short.parseShort(cardAppVer),
			cardUDID.getBytes(), // カードメッセージとカードIDは同じ
			encodeParameter.getBytes(),
			BASE64.decode(cardEncrypt),
			BASE64.decode(cardDecrypt)
			);

		// 検証実行
		return verify(cardProof, passwd);
	}

}
