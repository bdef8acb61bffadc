package dravetra.touchandprove;

import java.math.BigInteger;

public class ECCurve {
    // Bits of order q.
    int bits;
    // The field defining the finite field Fp and public.
    private BigInteger p;
    // a in Elliptic curve y^2=x^3+ax+b (mod p).
    private BigInteger a;
    // b in Elliptic curve y^2=x^3+ax+b (mod p).
    private BigInteger b;
    // The base point G (x,y)
    private ECPoint G;
    // Big prime order (q) of G
    private BigInteger q;
    // Cofactor of field extension.
    private BigInteger h;

    // Point at infinity (zero).
    public final static ECPoint O = new ECPoint(null, null, null);

    // Creates a elliptic curve parameter set
    // @param bits Bit length of q.
    // @param p The field defining the Fp field and public.
    // @param a a in Elliptic curve y^2=x^3+ax+b (mod p).
    // @param b b in Elliptic curve y^2=x^3+ax+b (mod p).
    // @param q Big prime of order of base point G.
    // @param h Cofactor of field extension.
    // @exception NullPointerException if a parameter is <code>null</code>.
    // @exception IllegalArgumentException if parameter is wrong.
    public ECCurve(int bits, BigInteger p, BigInteger a, BigInteger b, 
                   BigInteger q, BigInteger h) throws NullPointerException,
    IllegalArgumentException {

        this.bits = bits;
        this.p = p;
        if(this.p == null) throw new NullPointerException("p");
        if(!this.p.isProbablePrime(12)) throw new IllegalArgumentException("p");

        this.a = a;
        if(this.a == null) throw new NullPointerException("a");

        this.b = b;
        if(this.b == null) throw new NullPointerException("b");

        this.q = q;
        if(this.q == null) throw new NullPointerException("q");
        if(!this.q.isProbablePrime(12)) throw new IllegalArgumentException("q");
        if(this.q.bitLength() != bits) throw new IllegalArgumentException("q bits");

        this.h = h;
        if(this.h == null) throw new NullPointerException("h");
    }

    // Set the base point G
    //
    // @param Gx the X coordinate
    // @param Gy the Y coordinate
    // @exception NullPointerException if G is <code>null</code>.
    // @exception IllegalArgumentException if G is wrong.
    public ECCurve setBasePoint(BigInteger Gx, BigInteger Gy) throws NullPointerException, IllegalArgumentException {
        if((G = new ECPoint(this, Gx, Gy)) == null) throw new NullPointerException("G");

        return this;
    }

    // Bit length of q.
    public int bitLength() {
        return bits;
    }

    // Get the Fp field (public).
    public BigInteger p() {
        return p;
    }

    // Get the a in y^2=x^3+ax+b
    public BigInteger a() {
        return a;
    }

    // Get the b in y^2=x^3+ax+b
    public BigInteger b() {
        return b;
    }

    // Get the base point (x,y).
    public ECPoint G() {
        return G;
    }

    // Get the big prime q of group order of base point.
    public BigInteger q() {
        return q;
    }

    // Get the cofactor of Feild extension.
    public BigInteger h() {
        return h;
    }

    // Get the parameter string.
    public String getParameters() {
        StringBuffer sb = new StringBuffer("(");
        sb.append(p.toString(16)).append(",");
        sb.append(a.toString(16)).append(",");
        sb.append(b.toString(16)).append(",");
        sb.append(G.x().toString(16)).append(",");
        sb.append(G.y().toString(16)).append(",");

        sb.append(q.toString(16)).append(",");
        sb.append(h.toString(16)).append(")");

        return sb.toString();
    }
}
