/*
 * Shared base for card readers and verifiers: the constructor resolves a message digest by name
 * and builds a default OAEP20 encoder, while subclasses supply the RSA modulus and its bit length.
 * verify rebuilds a CardIdentifier from a CardProof and derives its public exponent U. It raises
 * the decrypt value to U modulo the modulus, optionally folds in a password, then OAEP-decodes the
 * result and compares identifier, message and decoded bytes. getModulus must return a non-null
 * value before verify is called.
 */
package dravetra.touchandprove;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * CardVerifier の親となる抽象クラスです。
 */
public abstract class CardVerifyProvider implements AlgorithmProvider
{

	/**
	 * ダイジェストに対するメッセージ・ダイジェストを取得します。
	 */
	protected MessageDigest digester = null;

	/**
	 * カードのRSA パラメータを使い符号化するための OAEP アルゴリズムを取得します
	 */
	protected OAEP20 oaep20 = null;

	protected CardVerifyProvider(String hashName) throws NoSuchAlgorithmException
	{
		// A null name is rejected here, before any provider lookup, with a message naming the
		// argument.
		if(hashName == null) throw new NullPointerException("hash algorithm name");

		// digest インスタンス取得
		try
		{
			this.digester = MessageDigest.getInstance(hashName);
		}
		catch(NoSuchAlgorithmException e)
		{
			// The rethrown exception carries only the algorithm name as its message, not the
			// original cause.
			throw new NoSuchAlgorithmException(hashName);
		}

		// OAEP インスタンス取得
		try
		{
			this.oaep20 = new OAEP20();
		}
		catch(NoSuchAlgorithmException e)
		{
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	abstract public BigInteger getModulus();

	/**
	 * {@inheritDoc}
	 */
	abstract public int bitLength();

	/**
	 * {@inheritDoc}
	 */
	public MessageDigest getMessageDigest()
	{
		return this.digester;
	}

	/**
	 * カード情報を含む証明書である CardProof クラスを使いカードの証明を行います。
	 * 
	 * @param cardProof カード情報を含む証明書。
	 * @return 証明結果。
	 * @throws IllegalStateException RSA の初期化が行われていなく単一処理を行ったばあい。
	 * @throws NullPointerException 引数の一つに、ヌルが含まれている場合。
	 */
	public boolean verify(CardProof cardProof) throws IllegalStateException, NullPointerException
	{
		return verify(cardProof, null);
	}

	/**
	 * CardProof とパスワードを使い、登録されたパスワード認証を行った上でカードの証明を行います。
	 * 
	 * @param cardProof カード情報を含む証明書。
	 * @param passwd カードに付与されているパスワード。
	 * @return 証明結果。
	 * @throws IllegalStateException RSA の初期化が行われていなく単一処理を行ったばあい。
	 * @throws NullPointerException 引数の一つに、ヌルが含まれている場合。
	 */
	public boolean verify(CardProof cardProof, byte[] passwd) throws IllegalStateException, NullPointerException
	{
		// Readerが持つModulusを取得
		BigInteger modulus = this.getModulus();

		// The modulus is checked before the proof, so an uninitialized instance reports
		// IllegalStateException even when the proof is also null.
		if(modulus == null) throw new IllegalStateException("not initialized");
		if(cardProof == null) throw new NullPointerException("card proof");

		// カード識別子を取得し、カードIDを生成
		CardIdentifier cardIdentifier = new CardIdentifier(this, cardProof.getCardIdentifier());

		// カード識別子にカードバージョンを設定
		cardIdentifier.setVersion(cardProof.getCardVersion());

		// 指数部を取得
		BigInteger U = cardIdentifier.getPublic(cardProof.getCardVersion());

		// カード識別値と、カード名を取得
		BigInteger M = UTILS.bytes2BigInteger(cardProof.getCardMessage());

		// カードの暗号化情報を取得
		BigInteger C = UTILS.bytes2BigInteger(cardProof.getCardEncrypt());

		// カードの復号化情報を取得
		BigInteger D = UTILS.bytes2BigInteger(cardProof.getCardDecrypt());

		BigInteger Du = null;

		// D*C^U (mod)
		if(cardProof.getCardVersion() <= 1)
		{
			// For version 1 or below, Du = D·C^U mod n, and modPow(ONE) reduces the product into
			// [0, n); for example, n=33, D=5 and C^U mod n = 10 give 50 mod 33 = 17.
			Du = D.multiply(C.modPow(U, modulus)).modPow(BigInteger.ONE, modulus);
		}

		// D'=D^U (mod)
		else
		{
			// For version 2 and above, the encrypt value takes no part; only D^U mod n is used.
			Du = D.modPow(U, modulus);
		}

		// パスワード適用後の値
		BigInteger Dup_ = null;

		// パスワードの認証がある場合
		if(passwd != null)
		{
			BigInteger Pw = UTILS.bytes2BigInteger(passwd);
			BigInteger p_ = null;

			// modPow with a negative exponent throws ArithmeticException when C has no inverse
			// modulo n.
			if(cardProof.getCardVersion() <= 1)
			{
				// C^(-Pw) (mod)
				p_ = C.modPow(Pw.negate(), modulus);
			}
			else
			{
				// Version 2 and above drop the final byte of the encrypt bytes and use the
				// exponent 1 − Pw instead of −Pw.
				byte[] t = cardProof.getCardEncrypt();

				// 末尾 1 バイトを除いた値を暗号化値とする
				C = UTILS.bytes2BigInteger(t, 0, t.length - 1);

				// C^(1-Pw) (mod)
				p_ = C.modPow(Pw.negate().add(BigInteger.ONE), modulus);
			}

			Dup_ = Du.multiply(p_).modPow(BigInteger.ONE, modulus);
		}
		else
		{
			Dup_ = Du;
		}

		// 処理ルール１：カード暗号化値を逆暗号化し、オクテット値に変換した復号値を取得
		byte[] EM = null;
		byte[] M2 = null;

		// オクテット変換と、正当性チェック
		byte[] P = cardProof.getEncodeParameter();

		// EM is sized to bits/8 − 1 octets to match the encoding length; an
		// IllegalArgumentException from conversion or decoding yields false instead of
		// propagating.
		try
		{
			// 上記処理で取得した復号値をバイト値に変換
			EM = UTILS.bigInteger2Bytes(Dup_, bitLength() / 8 - 1);

			// 復号値から、カードIDのオクテット値を取得
			M2 = oaep20.decode(EM, 0, EM.length, P, 0, P == null ? 0 : P.length);
		}
		catch(IllegalArgumentException e)
		{
			return false;
		}

		// カード識別子とカードメッセージが一致し、復号値から得たカードIDとも一致すれば認証成功
		byte[] M1 = cardProof.getCardMessage();
		// Success needs three equal byte arrays: the identifier rebuilt from the proof, the
		// proof's message, and the decoded message.
		return Arrays.equals(cardIdentifier.getIdentifier(), M1) && Arrays.equals(M1, M2);
	}

}
