package dravetra.touchandprove;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

// SEED block cipher with a 16-byte key and PKCS#7 padding.
public class SEED16 {
    // SEED key: the MD5 digest of the key bytes.
    private KeyParameter key = null;

    // Initialize the cipher.
    // @param key Key bytes of any length.
    // @exception NoSuchAlgorithmException if MD5 is not available.
    public void init(byte[] key) throws NoSuchAlgorithmException {
        this.key = new KeyParameter(MessageDigest.getInstance("MD5").digest(key));
    }

    // Encrypt bytes.
    // @return Returns the encrypted bytes.
    public byte[] encrypt(byte[] m, int off, int len) {
        PaddedBufferedBlockCipher cipher = cipher(true);
        byte[] out = new byte[cipher.getOutputSize(len)];
        int n = cipher.processBytes(m, off, len, out, 0);
        try {
            cipher.doFinal(out, n);
        }
        catch (InvalidCipherTextException e) {
            // Thrown only when decrypting.
            throw new IllegalStateException(e);
        }
        return out;
    }

    // Decrypt bytes.
    // @return Returns the plain length, or -1 if the data can't be decrypted.
    public int decrypt(byte[] in, int off, int len, byte[] out, int outOff) {
        PaddedBufferedBlockCipher cipher = cipher(false);
        try {
            int n = cipher.processBytes(in, off, len, out, outOff);
            return n + cipher.doFinal(out, outOff + n);
        }
        catch (InvalidCipherTextException | DataLengthException e) {
            return -1;
        }
    }

    private PaddedBufferedBlockCipher cipher(boolean encrypting) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
        cipher.init(encrypting, key);
        return cipher;
    }
}
