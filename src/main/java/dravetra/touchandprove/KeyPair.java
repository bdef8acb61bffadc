package dravetra.touchandprove;

import java.math.BigInteger;

public class KeyPair {
    // Modulus n = pq.
    private BigInteger modulus;

    // Secret (p-1)(q-1) that card exponents are inverted modulo.
    private BigInteger secret0;

    // Key pair version.
    private short version = 0;

    // Create a key pair from two primes.
    // @param p The first prime.
    // @param q The second prime.
    // @exception NullPointerException if a parameter is <code>null</code>.
    public KeyPair(BigInteger p, BigInteger q) throws NullPointerException {
        if (p == null)
            throw new NullPointerException("p");
        if (q == null)
            throw new NullPointerException("q");

        modulus = p.multiply(q);
        secret0 = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
    }

    // Get modulus n = pq.
    public BigInteger getModulus() {
        return modulus;
    }

    // Get secret (p-1)(q-1).
    public BigInteger getSecret0() {
        return secret0;
    }

    // Set key pair version.
    public void setVersion(short version) {
        this.version = version;
    }

    // Get key pair version.
    public short getVersion() {
        return version;
    }

    // Bit length of the modulus.
    public int bitLength() {
        return modulus.bitLength();
    }
}
