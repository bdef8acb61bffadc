package dravetra.touchandprove;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class OAEP20 {

    // Length of SHA-1 hash in bytes.
    private static final int HASH_LEN = 20;

    // Digest engine.
    private MessageDigest digester = null;

    // Pseudo random number generator.
    private SecureRandom prnger = null;

    // Fixed seed for encoding, or null to use random bytes.
    private byte[] seed = null;

    // Create an object with random seed.
    // @exception NoSuchAlgorithmException if a needed algorithm is not available.
    // @exception IllegalArgumentException if seed length is not 20 bytes.
    public OAEP20() throws NoSuchAlgorithmException, IllegalArgumentException {
        this(null);
    }

    // Create an object.
    // @param seed Fixed seed used when encoding.
    // @exception NoSuchAlgorithmException if a needed algorithm is not available.
    // @exception IllegalArgumentException if seed length is not 20 bytes.
    public OAEP20(byte[] seed) throws NoSuchAlgorithmException, IllegalArgumentException {
        this.seed = seed;
        if((this.seed != null) && (this.seed.length != HASH_LEN))
            throw new IllegalArgumentException("seed size");
        try {
            this.digester = MessageDigest.getInstance("SHA-1");
        }
        catch(NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("sha1");
        }

        try {
            this.prnger = SecureRandom.getInstance("SHA1PRNG");
        }
        catch(NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("sha1 prng");
        }
    }

    // Max plaintext length in number of octets can be OAEP encoded.
    // @param emLen Length of the encoded bytes in number of octets.
    public static int maxPlainLength(int emLen) {
        return (emLen - 2 * HASH_LEN) - 1;
    }

    // Generate p hash of SHA-1.
    // @param p The p.
    // @param pOff Index in p where hashing should start.
    // @param pLen The len in bytes from source part to hash.
    protected byte[] pHash(byte[] p, int pOff, int pLen) {
        digester.reset();
        if(p != null) digester.update(p, pOff, pLen);

        return digester.digest();
    }

    // Data block generation function.
    // @param p p field
    // @param pOff Start index of p. 
    // @param pLen p Length in number of bytes.
    // @param m The message plaintext to encode.
    // @param mOff Index to start message.
    // @param mLen message length in number of bytes
    // @param emLen length of encoded message in bytes.
    protected byte[] dgf(byte[] p, int pOff, int pLen, byte[] m, int mOff, int mLen, int emLen) {
        // dgf = PHash(L)||PS||0x01||M = DB
        byte[] db = new byte[emLen - HASH_LEN];

        // PHash = Hash(L)
        byte[] ph = pHash(p, pOff, pLen);
        // X = PHash
        System.arraycopy(ph, 0, db, 0, ph.length);

        // PS = 0...0 padding string
        int i = HASH_LEN;
        for(; i < emLen - HASH_LEN - 1/*0x01*/ - mLen; ++i) {
            db[i] = 0x00;
        }

        // Y = 0x01
        db[i++] = 0x01;

        // M = message
        System.arraycopy(m, mOff, db, i, mLen);

        return db;
    }

    // Mask generation function.
    // @param s Source bytes to generate the mask from.
    // @param sOff Index to start source.
    // @param sLen s Length in number of bytes.
    // @param mLen Number of bytes mask required.
    protected byte[] mgf(byte[] s, int sOff, int sLen, int mLen) {
        // The length in bytes of the hash function output.
        final int hLen = HASH_LEN;
        // Calculate the number of iterations.
        int q = (int)Math.ceil((double)mLen/hLen);
        byte[] mb = new byte[q * hLen];

        // SHA-1 hash function.
        digester.reset();

        // Generate mask bytes by multiple iterations.
        // Mask bytes = hLen * q >= mLen
        for(int i = 0; i < q; ++i) {
            // Convert Ith counter to bytes.
            byte[] ib = UTILS.int2Bytes(i);

            // combine source bytes and Ith counter to hash.
            digester.update(s, sOff, sLen);
            digester.update(ib);

            // Perform hash operation.
            byte[] hb = digester.digest();
            // Combine the mask bytes.
            System.arraycopy(hb, 0, mb, i * hLen, hLen);
        }

        // return the mask bytes with mLen in length.
        return UTILS.copyOfRange(mb, 0, mLen);
    }

    // XOR bytes.
    // @param dLen d bytes count.
    // @param mLen m bytes count.
    // The result length is the shorter of the two.
    protected byte[] xor(byte[] d, int dOff, int dLen, byte[] m, int mOff, int mLen) {
        byte[] b = new byte[Math.min(dLen, mLen)];

        for(int i = 0; (i < dLen) && (i < mLen); ++i) {
            b[i] = (byte)((d[dOff + i] & 0xFF) ^ (m[mOff + i] & 0xFF));
        }

        return b;
    }

    // Encode message bytes.
    // @param m The message plaintext to encode.
    // @param mOff message start index what will be encrypted.
    // @param mLen message length that will be encrypted.
    // @param p Optionally octet string (p) associated with message m.
    // @param pOff Start index of p. 
    // @param pLen p length in number of bytes.
    // @param emLen length of encoded bytes.
    // @return Returns The encoded message bytes.
    // @exception IllegalArgumentException if message length is too long.
    public byte[] encode(byte[] m, int mOff, int mLen, byte[] p, int pOff, int pLen, int emLen)
    throws IllegalArgumentException {

        // Check message length.
        if(mLen > maxPlainLength(emLen)) throw new IllegalArgumentException("message too long");

        // 1. If the length of m, L, is greater than the input limitation
        // for the hash function, output "message too long" and stop.
        // Ignored.

        // 2. If the length of p is greater than the input limitation for
        // the hash function, output "p too long" and stop.
        // Ignored.

        // 3. Generate PS, a padding string of zero octets such that len(PS)+len(M)=emLen-2hLen-1.
        // 4. Let DB = PHash || PS || 0x01 || M = dgf(P, M).
        byte[] db = dgf(p, pOff, pLen, m, mOff, mLen, emLen);

        // 5. Generate random bytes. 
        // dbMask = MGF(seed, emLen - hLen)
        byte[] sd;
        if((sd = this.seed) == null) {
            // Generate pseudo random bytes.
            sd = new byte[HASH_LEN];
            prnger.nextBytes(sd);
        }
        byte[] mb = mgf(sd, 0, sd.length, emLen - HASH_LEN);

        // 6. maskedDB = DB XOR dbMask
        byte[] md = xor(db, 0, db.length, mb, 0, mb.length);
        // 7. maskedSeed = seed XOR seedMask, seedMask = MGF(maskedDB, hLen)
        mb = mgf(md, 0, md.length, HASH_LEN);
        byte[] ms = xor(sd, 0, sd.length, mb, 0, mb.length);

        // 8. Output Y = maskedSeed || maskedDB - encoded message data.
        byte[] em = new byte[emLen];
        System.arraycopy(ms, 0, em, 0, ms.length);
        System.arraycopy(md, 0, em, ms.length, md.length);

        // 9. EM = Y : encoded message data.
        return em;
    }

    // Decode message bytes.
    // @param em The encoded message.
    // @param emOff encoded message start index.
    // @param emLen encoded message length.
    // @param p Optionally octet string (p) associated with message m.
    // @param pOff Start index of p. 
    // @param pLen p length in number of bytes.
    // @return Returns M the plaintext bytes.
    // @exception IllegalArgumentException if fail to decrypt.
    public byte[] decode(byte[] em, int emOff, int emLen, byte[] p, int pOff, int pLen)
    throws IllegalArgumentException {

        if(emLen < (HASH_LEN * 2 + 1)) throw new IllegalArgumentException("decode error");

        // 1. If the length of p, L, is greater than the input limitation
        // for the hash function, output "p too long" and stop.
        // Ignored.

        // 2. Separate EM into maskedSeed of hLen octets and maskedDB of
        // emLen - hLen octets.
        // 3. seedMask = MGF(maskedDB, hLen)
        byte[] mb = mgf(em, emOff + HASH_LEN, emLen - HASH_LEN, HASH_LEN);

        // 4. seed = maskedSeed XOR seedMask
        byte[] sd = xor(mb, 0, mb.length, em, emOff, emLen);

        // 5. dbMask = MGF(seed, emLen - hLen)
        mb = mgf(sd, 0, sd.length, emLen - HASH_LEN);

        // 6. DB = maskedDB XOR dbMask = XOR(em, mb)
        byte[] db = xor(em, emOff + HASH_LEN, emLen - HASH_LEN, mb, 0, mb.length);

        // 7. Verify if PHash equals pHash.
        byte[] ph = pHash(p, pOff, pLen);
        int i = 0;
        for(; (i < HASH_LEN) && (ph[i] == db[i]); ++i);
        if(i < HASH_LEN) throw new IllegalArgumentException("decode error");

        // 8. Skip zeros PS and find 0x01
        i = HASH_LEN;
        for(; (i < db.length) && (db[i] == 0x00); ++i);
        if((i >= db.length) || (db[i++] != 0x01)) throw new IllegalArgumentException("decode error");

        // 9. M = message - return the message
        return UTILS.copyOfRange(db, i, db.length);
    }
}
