package dravetra.touchandprove;

import java.math.BigInteger;

public class ECKeyPair {
    // Elliptic curve parameters.
    private ECCurve curve;

    // Random integer of private key d1.
    private BigInteger d1;
    // Compute H1 = d1G as the first part of public key.
    private ECPoint H1;

    // Random integer of private key d2.
    private BigInteger d2;
    // Cpmpute H2 = d2G as the second part of public key.
    private ECPoint H2;

    // Key pair version.
    private short version = 0;

    // Create a key pair.
    // @param curve Elliptic curve parameter.
    // @param d1 Random integer of private key d1.
    // @param d2 Random integer of private key d2.
    // @exception NullPointerException if a parameter is <code>null</code>.
    // @exception IllegalArgumentException if a parameter is wrong.
    public ECKeyPair(ECCurve curve, BigInteger d1, BigInteger d2)
    throws NullPointerException, IllegalArgumentException {

        this.curve = curve;
        if (this.curve == null)
            throw new NullPointerException("curve");

        this.d1 = d1;
        if (this.d1 == null)
            throw new NullPointerException("d1");
        H1 = curve.G().multiply(d1);

        this.d2 = d2;
        if (this.d2 == null)
            throw new NullPointerException("d2");
        H2 = curve.G().multiply(d2);
    }

    // Get Elliptic curve parameter.
    public ECCurve curve() {
        return curve;
    }

    // Get random integer of private key d1.
    public BigInteger d1() {
        return d1;
    }

    // Get public point of H1 = d1G.
    public ECPoint H1() {
        return H1;
    }

    // Get random integer of private key d2.
    public BigInteger d2() {
        return d2;
    }

    // Get public point of H2 = d2G.
    public ECPoint H2() {
        return H2;
    }

    // Set key pair version.
    public void setVersion(short version) {
        this.version = version;
    }

    // Get key pair version.
    public short getVersion() {
        return version;
    }

    // Get parameter string.
    // @param all if <code>true</code> get all parameters.
    public String getParameters(boolean all) {
        StringBuffer sb = new StringBuffer("(");
        sb.append(curve.getParameters()).append(",");

        if (all) {
            sb.append(d1.toString(16)).append(",");
            sb.append(d2.toString(16)).append(",");
        }

        sb.append(H1.x().toString(16)).append(",");
        sb.append(H1.y().toString(16)).append(",");
        sb.append(H2.x().toString(16)).append(",");
        sb.append(H2.y().toString(16)).append(")");

        return sb.toString();
    }

    // Get parameter string.
    public String getParameters() {
        return getParameters(false);
    }
}
