package dravetra.touchandprove;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * カード読取リ処理クラスを表すクラスです。
 */
public class CardReader extends CardVerifyProvider
{

	/** カードリーダの RSA モジュラー値に対する BigInteger を表します。 */
	private BigInteger modulus = null;

	/** カードリーダの RSA モジュラー値ビット数を表します。 */
	private int bits = 0;

	/**
	 * カード暗号処理クラスインターフェースを取得します。<br>
	 * ハッシュアルゴリズムの既定値は、MD5 です。
	 * 
	 * @return カード暗号処理クラスインターフェース。
	 * @throws NoSuchAlgorithmException 既定値のハッシュアルゴリズムプロパイダの登録がされていない場合。
	 * @see #getInstance(String)
	 */
	public static CardReader getInstance() throws NoSuchAlgorithmException
	{
		return getInstance("MD5");
	}

	/**
	 * 指定したハッシュアルゴリズムのカード暗号処理クラスインターフェースを取得します。
	 * 
	 * @param hashName ハッシュアルゴリズム名。
	 * @return カード暗号処理クラスインターフェース。
	 * @throws NullPointerException アルゴリズム名がヌルの場合。
	 * @throws NoSuchAlgorithmException 既定値のハッシュアルゴリズムプロパイダの登録がされていない場合。
	 * @see #init(BigInteger)
	 * @see #init(byte[])
	 */
	public static synchronized CardReader getInstance(String hashName) throws NullPointerException, NoSuchAlgorithmException
	{
		return new CardReader(hashName);
	}

	protected CardReader(String hashName) throws NullPointerException, NoSuchAlgorithmException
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
	protected void init(BigInteger modulus) throws NullPointerException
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
	public void init(byte[] modulus) throws NullPointerException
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
	 * カードID の暗号処理を表します。<br>
	 * 暗号化第一段階の処理。 <code>
	 * <ol>
	 *  <li>符号化パラメータを使い、加メッセージを符号化</li>
	 *	<li>符号化加メッセージに対し、カードのパブリック情報を使い暗号化</li>
	 *	<li>暗号化値</li>
	 * </ol>
	 * </code>
	 * 
	 * @param cardIdentifier カードID インスタンス。
	 * @param cardMessage 暗号化するカードID メッセージ・インスタンス。
	 * @param encodeParameter 暗号化メッセージを符号化するための入力値。
	 * @return カードから取得すべき暗号化情報の一部である exponent 連結に対する BigInteger。
	 * @throws IllegalStateException 不正な状態。
	 * @throws NullPointerException カードID、カードメッセージがヌルの場合。
	 * @throws IllegalArgumentException カードID メッセージがモジュラー値より大きすぎる場合。
	 * @see dravetra.touchandprove.CardIdentifier
	 * @see dravetra.touchandprove.CardMessage
	 */
	protected BigInteger getCardEncrypt(CardIdentifier cardIdentifier, CardMessage cardMessage, byte[] encodeParameter) throws IllegalStateException, NullPointerException, IllegalArgumentException
	{
		if(modulus == null) throw new IllegalStateException("not initialized");
		if(cardIdentifier == null) throw new NullPointerException("card identifier");
		if(cardMessage == null) throw new NullPointerException("card message");

		// モジュラー値を引数に対するオクテット長を求める
		// 最終バイトは00固定なのでモジュラービット長-1
		int emLen = bits / 8 - 1;

		// カードメッセージ長
		int cardMessageLen = cardMessage.length();

		if(cardMessageLen > OAEP20.maxPlainLength(emLen))
			throw new IllegalArgumentException("message too long");

		// 暗号化対象カードメッセージのバイト値を取得
		byte[] M = cardMessage.toByteArray();

		if(M == null) M = new byte[0];

		// 処理ルール１：カードメッセージを暗号化対象データとして符号化し、オクテット値を取得
		byte[] EM = oaep20.encode(
			M, 0, M.length, // カードメッセージ値
			encodeParameter, 0, encodeParameter == null ? 0 : encodeParameter.length, // 符号化パラメータ
			emLen // 暗号化結果モジュラー長
			);

		// カードメッセージの符号化結果を保持
		cardMessage.setEncodeMessage(EM);

		// 暗号対象データの符号化メッセージに対し、カード識別子のパブリック情報（RSAモジュラーとカードバージョン）を使って暗号化
		return UTILS.bytes2BigInteger(EM).modPow(cardIdentifier.getExponent(), modulus);
	}

	/**
	 * カードID の暗号処理を表します。<br>
	 * 暗号化第一段階の処理。 <br>
	 * カード識別子から求めた乱数シード値を使い、常に同じ符号化結果になるように符号化します。
	 * 
	 * @param cardIdentifier カードID インスタンス。
	 * @param cardMessage 暗号化するカードID メッセージ・インスタンス。
	 * @param encodeParameter 暗号化メッセージを符号化するための入力値。
	 * @return カードから取得すべき暗号化情報の一部である exponent 連結に対する BigInteger。
	 * @throws NullPointerException モジュラー、カードID、カードメッセージがヌルの場合。
	 * @throws IllegalArgumentException カードID メッセージがモジュラー値より大きすぎる場合。
	 * @throws NoSuchAlgorithmException ハッシュ・アルゴリズムID が不正の場合。
	 * @see dravetra.touchandprove.CardIdentifier
	 * @see dravetra.touchandprove.CardMessage
	 */
	protected BigInteger getStaticCardEncrypt(CardIdentifier cardIdentifier, CardMessage cardMessage, byte[] encodeParameter) throws NullPointerException, IllegalArgumentException, NoSuchAlgorithmException
	{
		if(modulus == null) throw new NullPointerException("modulus");
		if(cardIdentifier == null) throw new NullPointerException("card identifier");
		if(cardMessage == null) throw new NullPointerException("card message");

		// ランダム値生成
		MessageDigest digester = null;
		try
		{
			digester = MessageDigest.getInstance("SHA-1");
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new NoSuchAlgorithmException("sha1");
		}

		byte[] identifier = cardIdentifier.getIdentifier();

		digester.reset();
		digester.update(identifier, 0, identifier.length);

		byte[] randomSeed = digester.digest();

		// 乱数シード値に対する OAEP 構造体を利用
		OAEP20 oaep20_r = new OAEP20(randomSeed);

		// モジュラー値を引数に対するオクテット長を求める
		// 最終バイトは00固定なのでモジュラービット長-1
		int emLen = bits / 8 - 1;

		// カードメッセージ長
		int cardMessageLen = cardMessage.length();

		if(cardMessageLen > OAEP20.maxPlainLength(emLen))
			throw new IllegalArgumentException("message too long");

		// 暗号化対象カードメッセージのバイト値を取得
		byte[] M = cardMessage.toByteArray();
		if(M == null) M = new byte[0];

		// 処理ルール１：カードメッセージを暗号化対象データとして符号化し、オクテット値を取得
		byte[] EM = oaep20_r.encode(
			M, 0, M.length, // カードメッセージ値
			encodeParameter, 0, encodeParameter == null ? 0 : encodeParameter.length, // 符号化パラメータ
			emLen // 暗号化結果モジュラー長
			);

		// カードメッセージの符号化結果を保持
		cardMessage.setEncodeMessage(EM);

		// 暗号対象データの符号化メッセージに対し、カード識別子のパブリック情報（RSAモジュラーとカードバージョン）を使って暗号化
		return UTILS.bytes2BigInteger(EM).modPow(cardIdentifier.getExponent(), modulus);
	}

	/**
	 * カード識別子、符号化パラメータ、カード暗号化値とカード復号値から、カード証明情報インスタンスを生成して返します。
	 * 
	 * @param cardIdentifier カードID インスタンス。
	 * @param cardMessage 暗号化するカードID メッセージ・インスタンス。
	 * @param encodeParameter 暗号化メッセージを符号化するための入力値。
	 * @param cardEncrypt カードを暗号化したBigInteger。
	 * @param cardDecrypt カードを復号したBigInteger。
	 * @return 生成したインスタンス。
	 * @throws NullPointerException カードID がヌルの場合。
	 * @see dravetra.touchandprove.CardIdentifier
	 * @see dravetra.touchandprove.CardMessage
	 * @see dravetra.touchandprove.CardProof
	 */
	protected CardProof getCardProof(CardIdentifier cardIdentifier, CardMessage cardMessage, byte[] encodeParameter, BigInteger cardEncrypt, BigInteger cardDecrypt) throws NullPointerException
	{
		if(cardIdentifier.getVersion() <= 1)
			return new CardProof(
				bits, // カードリーダで使用しているRSAモジュラー値ビット数
				cardIdentifier.getIdentifier(), // カード識別子
				cardIdentifier.getVersion(), // カードバージョン
				cardMessage.toByteArray(), // カードメッセージ
				encodeParameter, // 符号化パラメータ
				UTILS.bigInteger2Bytes(cardEncrypt, bits / 8), // カードから取得したデータの暗号化値
				UTILS.bigInteger2Bytes(cardDecrypt, bits / 8) // カードが復号した復号値
				);

		else
			return new CardProof(
				bits, // カードリーダで使用しているRSAモジュラー値ビット数
				cardIdentifier.getIdentifier(), // カード識別子
				cardIdentifier.getVersion(), // カードバージョン
				cardMessage.toByteArray(), // カードメッセージ
				encodeParameter, // 符号化パラメータ
				cardMessage.getEncodeMessage(), // カードから取得したデータの暗号化値
				UTILS.bigInteger2Bytes(cardDecrypt, bits / 8) // カードが復号した復号値
				);
	}

	/**
	 * 署名コード生成対象となる復号値と付加情報の連結系である署名コードバイト値を返します。<br>
	 * 下記構造体
	 * <code>
	 * struct SignCode { <br>
	 * Uint8 kyVer; <code>//Uint16 のため 2 バイト幅、MSB(Most Significant Bit) first</code> <br>
	 * Uint8 qrVer; <code>//Uint16 のため 2 バイト幅、MSB(Most Significant Bit) first</code> <br>
	 * Uint8 qrDecrypt[bits / 8]; <code>//MSB(Most Significant Bit) first</code> <br>
	 * Uint8 qrMsg[]; <br>};
	 * </code>
	 * <br>
	 * QRコードを生成する場合は、上記の最下位にあるカードメッセージ値を QRコードの復号値のすぐ後に連結する必要がある点に注意。<br>
	 * 
	 * @param cardUDID カードリーダが読み取るマイナンバー情報の UDID。
	 * @param cardApplyVersion 申請するカードバージョン。
	 * @param qrVersion 発行するQRコードバージョンの一部。<br>
	 * QRコードバージョンは cardUDID.qrVersion に対するバイト値を使い生成される。
	 * @param qrPrivate 発行元が管理する暗号化ルールを作成するためのプライベート情報。
	 * @param qrMessage 付加情報。
	 * @return 発行元が生成したQRコードをカードから読み込み処理した復号値、もしくは生成する署名コードバイト値。
	 * @throws NoSuchAlgorithmException SHA-1 のハッシュアルゴリズムを取得できない場合。
	 * @throws IOException /Uint16 型データの操作に対し、例外が発生する場合。
	 * @see #getSignCodeProof(byte[], byte[])
	 */
	protected byte[] getSignCodeBytes(String cardUDID, short cardApplyVersion, short qrVersion, byte[] qrPrivate, byte[] qrMessage) throws NoSuchAlgorithmException, IOException
	{
		// カードリーダに巻き付くカード識別情報を生成
		CardIdentifier cardIdentifier = new CardIdentifier(this, cardUDID + "." + qrVersion);

		// カードバージョンを指定
		cardIdentifier.setVersion(cardApplyVersion);

		// カードの暗号化キー作成
		CardProfile cardProfile = new CardProfile(cardIdentifier.getIdentifier(), UTILS.bigInteger2Bytes(this.getModulus()), qrPrivate, cardIdentifier.getVersion());

		// カードを構築
		Card card = new Card(cardProfile);

		CardMessage cardMessage = new CardMessage();

		// カードに書き込む入力値を入れる
		cardMessage.add(cardIdentifier.getIdentifier());

		BigInteger cardEncrypt = this.getStaticCardEncrypt(cardIdentifier, cardMessage, qrMessage);

		BigInteger cardDecrypt = card.getCardDecrypt(cardEncrypt);

		CardProof cardProof = new CardProof(
			this.bitLength(), // カードリーダで使用しているRSAモジュラー値ビット数
			cardIdentifier.getIdentifier(), // カード識別子
			cardIdentifier.getVersion(), // カードバージョン
			cardMessage.toByteArray(), // カードメッセージ
			qrMessage, // 符号化パラメータ
			cardMessage.getEncodeMessage(), // カードから取得したデータの暗号化値
			UTILS.bigInteger2Bytes(cardDecrypt, this.bitLength() / 8) // カードが復号した復号値
			);

		// 署名コードバイト値を組み立てる
		ByteArrayOutputStream qrBytes = new ByteArrayOutputStream();
		qrBytes.write(cardProof.getCardVersion() >> 8 & 0xFF); // カードバージョン
		qrBytes.write(cardProof.getCardVersion() & 0xFF);
		byte[] b = UTILS.short2Bytes(qrVersion); // QRコードバージョン
		qrBytes.write(b, 0, b.length);
		b = cardProof.getCardDecrypt(); // 復号値
		qrBytes.write(b, 0, b.length);
		qrBytes.write(qrMessage, 0, qrMessage.length); // 付加情報
		b = qrBytes.toByteArray();

		// useless close ByteArrayOutputStream
		qrBytes.close();

		return b;
	}

	/**
	 * 署名コード生成対象となる復号値と付加情報の連結系である署名コードバイト値を返します。<br>
	 * 下記構造体
	 * <code>
	 * struct SignCode { <br>
	 * Uint8 kyVer; <code>//Uint16 のため 2 バイト幅、MSB(Most Significant Bit) first</code> <br>
	 * Uint8 qrVer; <code>//Uint16 のため 2 バイト幅、MSB(Most Significant Bit) first</code> <br>
	 * Uint8 qrDecrypt[bits / 8]; <code>//MSB(Most Significant Bit) first</code> <br>
	 * Uint8 qrMsg[]; <br>};
	 * </code>
	 * <br>
	 * QRコードを生成する場合は、上記の最下位にあるカードメッセージ値を QRコードの復号値のすぐ後に連結する必要がある点に注意。<br>
	 * 
	 * @param cardUDID カードリーダが読み取るマイナンバー情報の UDID。
	 * @param cardApplyVersion 申請するカードバージョン。
	 * @param qrVersion 発行するQRコードバージョンの一部。<br>
	 * QRコードバージョンは cardUDID.qrVersion に対するバイト値を使い生成される。
	 * @param qrPrivate 発行元が管理する暗号化ルールを作成するためのプライベート情報。
	 * @param qrMessage 付加情報。
	 * @return 発行元が生成したQRコードをカードから読み込み処理した復号値、もしくは生成する署名コードバイト値。
	 * @throws NoSuchAlgorithmException SHA-1 のハッシュアルゴリズムを取得できない場合。
	 * @throws IOException /Uint16 型データの操作に対し、例外が発生する場合。
	 * @see #getSignCodeProof(byte[], byte[])
	 */
	protected byte[] getSignCodeBytes(byte[] cardUDID, byte[] cardApplyVersion, byte[] qrVersion, byte[] qrPrivate, byte[] qrMessage) throws NoSuchAlgorithmException, IOException
	{
		return this.getSignCodeBytes(
			new String(cardUDID),
			UTILS.bytes2Short(cardApplyVersion, 0),
			UTILS.bytes2Short(qrVersion, 0),
			qrPrivate, qrMessage);
	}

	/**
	 * 暗号化されている QRコード情報を復号するクラスを生成します。
	 * 
	 * @param udid カードリーダが読み取ったカード値から生成されたユニークID。
	 * @param qrMsg 署名コードバイト値。
	 * @return QRコード復号値要素を格納したインスタンス。
	 * @throws NoSuchAlgorithmException SHA-1のハッシュアルゴリズムを取得できない場合。
	 * @see #getSignCodeProof(byte[], byte[])
	 */
	public CardProof getSignCodeProof(String udid, byte[] qrMsg) throws NoSuchAlgorithmException
	{
		return getSignCodeProof(udid.getBytes(), qrMsg);
	}

	/**
	 * 暗号化されている QRコード情報を復号するクラスを生成します。
	 * 
	 * @param udid カードリーダが読み取ったカード値から生成されたユニークID。
	 * @param qrMsg 署名コードバイト値。
	 * @return QRコード復号値要素を格納したインスタンス。
	 * @throws NoSuchAlgorithmException SHA-1のハッシュアルゴリズムを取得できない場合。
	 * @see #getSignCodeBytes(byte[], byte[], byte[], byte[], byte[])
	 */
	public CardProof getSignCodeProof(byte[] udid, byte[] qrMsg) throws NoSuchAlgorithmException
	{
		int x = 0; // 処理管理カーソル

		int bits_8 = bitLength() / 8;

		// カードバージョンを取得
		short kyVer = UTILS.bytes2Short(qrMsg, x);
		x += 2;

		// QRバージョンを取得
		short qrVer = UTILS.bytes2Short(qrMsg, x);
		x += 2;

		// QRコードの復号値を切り出し
		//Uint8 qrDecrypt[bits / 8];
		byte[] qrDecrypt = new byte[bits_8];
		System.arraycopy(qrMsg, x, qrDecrypt, 0, bits_8);
		x += bits_8;

		// カードメッセージ値（Message/AuthentValue）を切り出し
		//Uint8 qrMessage[];
		byte[] qrMessage = new byte[qrMsg.length - x];
		System.arraycopy(qrMsg, x, qrMessage, 0, qrMsg.length - x);

		// QRコードを生成した側で付加した、カード識別子からカードIDをQRコード情報から再生成
		byte[] qrDigest = (new String(udid) + "." + qrVer).getBytes();

		// ランダム値生成
		MessageDigest digester = MessageDigest.getInstance("SHA-1");
		digester.reset();
		digester.update(qrDigest, 0, qrDigest.length);

		byte[] randomSeed = digester.digest();

		// 乱数シード値に対する OAEP 構造体を利用
		OAEP20 oaep20_r = new OAEP20(randomSeed);

		// カード識別子とカード復号値を使い、カードIDの逆符号化値を取得
		byte[] em = oaep20_r.encode(
			qrDigest, 0, qrDigest.length, // CardId 値
			qrMessage, 0, qrMessage.length, // 符号化パラメータ
			bits_8 - 1 // 暗号化結果モジュラー長
			);

		// カードの暗号化情報を作成（符号化値の末尾に 0xFE を付加）
		byte[] qrEncrypt = new byte[em.length + 1];
		System.arraycopy(em, 0, qrEncrypt, 0, em.length);
		qrEncrypt[em.length] = (byte)0xFE;

		return new CardProof(bits_8 * 8, qrDigest, kyVer, qrDigest, qrMessage, qrEncrypt, qrDecrypt);
	}

	/** テスト用カード。実際のカードデバイスの代わりに読み取られるスタンドインです。 */
	Card testCard = null;

	private CardIdentifier openCardChannel() throws IOException
	{
		byte[] cinBytes = { 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30 };

		// カードテストに公開鍵パラメータ
		byte[] modBytes = {
			(byte)0x92, 0x06, (byte)0xE9, 0x5C, 0x2E, 0x53, (byte)0xAD, (byte)0x8A, (byte)0xDF, 0x33, (byte)0xBD, 0x29,
			(byte)0x9E, (byte)0xF7, (byte)0xD7, (byte)0xF5, 0x78, 0x24, 0x0A, 0x71, (byte)0xF4, 0x46, 0x65, 0x31,
			0x7E, 0x6E, (byte)0xA1, (byte)0xB7, 0x0C, 0x31, (byte)0xFA, (byte)0xA2, (byte)0x90, 0x5F, (byte)0xFE, (byte)0xCE,
			0x31, (byte)0xD3, 0x04, (byte)0xCB, 0x47, (byte)0x90, (byte)0x92, 0x26, 0x43, (byte)0xB6, 0x44, 0x48,
			0x4B, 0x59, (byte)0xBD, 0x7D, (byte)0xCA, 0x69, (byte)0xE5, 0x79, (byte)0x84, 0x4A, 0x24, (byte)0xE5,
			0x57, (byte)0xF7, 0x43, 0x56, 0x07, (byte)0xF0, 0x1B, (byte)0x81, 0x3B, 0x43, (byte)0xAC, 0x5D,
			(byte)0x94, (byte)0xFC, 0x51, (byte)0xCE, (byte)0xC7, (byte)0x81, 0x2D, 0x74, 0x0D, 0x09, 0x75, (byte)0x95,
			0x0A, 0x23, (byte)0xF0, (byte)0xD2, (byte)0xFC, 0x36, 0x21, 0x4C, 0x77, (byte)0x8B, 0x15, 0x36,
			(byte)0xC9, 0x1E, 0x52, 0x5C, (byte)0xEC, (byte)0x9D, 0x35, (byte)0xCB, (byte)0xF7, (byte)0xB2, (byte)0xF1, (byte)0xD7,
			(byte)0xB0, 0x43, 0x24, (byte)0xA8, 0x60, (byte)0xC7, (byte)0x82, (byte)0xC1, 0x36, (byte)0x96, 0x30, 0x39,
			0x5A, 0x2E, 0x14, 0x06, (byte)0xF0, 0x3E, (byte)0x84, (byte)0xF9
		};

		// カードテストの秘密鍵パラメータ
		byte[] prvBytes = {
			0x65, 0x5C, (byte)0xE1, (byte)0xF7, 0x36, 0x68, (byte)0xFC, (byte)0x98, 0x53, (byte)0xE0, (byte)0xC9, 0x3F,
			0x68, 0x00, 0x6A, (byte)0xAC, 0x48, 0x29, (byte)0xB9, (byte)0x9C, (byte)0xC2, (byte)0xC4, (byte)0x89, (byte)0xC2,
			(byte)0x9F, 0x41, 0x29, 0x0A, (byte)0xB8, 0x08, 0x1E, (byte)0xCC, (byte)0xFE, (byte)0x92, (byte)0xF2, (byte)0x9F,
			0x78, 0x04, 0x27, 0x57, 0x26, (byte)0x86, 0x72, 0x6B, (byte)0x85, 0x24, 0x62, 0x38,
			(byte)0x96, 0x1F, 0x67, (byte)0xA2, (byte)0xA8, 0x7E, 0x6A, 0x70, (byte)0xA4, 0x68, (byte)0xF4, (byte)0xC0,
			0x24, (byte)0xAF, 0x63, 0x5E, (byte)0xA4, 0x66, 0x69, 0x14, (byte)0xDA, (byte)0xE1, (byte)0xB7, 0x5C,
			0x2F, 0x4A, (byte)0xCA, (byte)0xA2, (byte)0xFE, 0x4E, 0x4E, 0x00, 0x16, 0x6B, (byte)0xC6, (byte)0xE2,
			0x66, (byte)0xBA, 0x42, 0x04, 0x4C, 0x7B, 0x4F, 0x45, (byte)0xB7, (byte)0xD0, 0x12, (byte)0xA7,
			0x5F, (byte)0xF5, 0x1B, (byte)0xA4, (byte)0xB3, (byte)0x8E, 0x6A, 0x55, (byte)0xE3, (byte)0x9A, (byte)0xDB, 0x48,
			(byte)0x90, 0x42, 0x74, 0x00, (byte)0x91, (byte)0xB0, 0x1C, 0x66, (byte)0xEC, (byte)0xC2, 0x6C, (byte)0x88,
			0x75, (byte)0x8F, 0x17, (byte)0xF0, (byte)0xC2, (byte)0xDF, 0x57, (byte)0xAD
		};

		short verShort = 2;

		// カードを構築
		CardProfile testProfile = new CardProfile(cinBytes, modBytes, prvBytes, verShort);
		this.testCard = new Card(testProfile);

		byte[] fciBytes = testCard.getIdentifier();

		CardIdentifier cardIdentifier = new CardIdentifier(this);

		// 識別子の末尾 2 バイトはカードバージョン
		cardIdentifier.setIdentifierWithVersion(
			fciBytes, 0, fciBytes.length - 2,
			fciBytes, fciBytes.length - 2);

		this.init(testCard.getModulus());

		return cardIdentifier;
	}

	private void closeCardChannel()
	{
	}

	/**
	 * カードを読み取り、符号化された暗号化復号値を生成します。
	 * 
	 * @param encodeParameter カード復号値を生成するための符号化パラメータ。
	 * @return カード証明情報。
	 * @throws IOException カードチャンネルとの接続時に例外が発生する場合。
	 * @see #openCardChannel()
	 */
	public CardProof touch(String encodeParameter) throws IOException
	{
		return touch(encodeParameter == null ? null : encodeParameter.getBytes());
	}

	/**
	 * カードを読み取り、符号化された暗号化復号値を生成します。
	 * 
	 * @param encodeParameter カード復号値を生成するための符号化パラメータ。
	 * @return カード証明情報。
	 * @throws IllegalStateException Reader との間に異常がある場合。
	 * @throws IOException カードチャンネルとの接続時に例外が発生する場合。
	 * @see #openCardChannel()
	 */
	public CardProof touch(byte[] encodeParameter) throws IllegalStateException, IOException
	{
		// カードチャンネルを開く
		CardIdentifier cardIdentifier = this.openCardChannel();

		if(cardIdentifier == null) throw new IOException("select applet");

		try
		{
			CardMessage cardMessage = new CardMessage();
			cardMessage.add(cardIdentifier.getIdentifier());

			BigInteger cardEncrypt = this.getCardEncrypt(cardIdentifier, cardMessage, encodeParameter);

			// カードを読み取り
			BigInteger cardDecrypt = testCard.getCardDecrypt(cardEncrypt);

			return getCardProof(cardIdentifier, cardMessage, encodeParameter, cardEncrypt, cardDecrypt);
		}
		finally
		{
			// カードチャンネルを閉じる
			this.closeCardChannel();
		}
	}

	/**
	 * カード証明情報の復号値にパスワードを適用した、新しいカード証明情報を返します。
	 * 
	 * @param cardProof カード証明情報。
	 * @param cardPasswd パスワード。
	 * @return パスワードを適用したカード証明情報。
	 */
	public CardProof sign2(CardProof cardProof, byte[] cardPasswd)
	{
		CardProof newProof = cardProof.clone();

		BigInteger C = UTILS.bytes2BigInteger(newProof.getCardEncrypt());
		BigInteger p = UTILS.bytes2BigInteger(cardPasswd);
		BigInteger D = UTILS.bytes2BigInteger(newProof.getCardDecrypt());
		BigInteger Dp = null;

		// D'=D*C^p (mod)
		if(newProof.getCardVersion() <= 1)
		{
			Dp = D.multiply(C.modPow(p, modulus)).modPow(BigInteger.ONE, modulus);
		}

		// D'=D^p (mod)
		else
		{
			Dp = D.modPow(p, modulus);
		}

		// 結果を返す
		newProof.setCardDecrypt(Dp);

		return newProof;
	}

}
