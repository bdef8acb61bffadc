package dravetra.touchandprove;

import java.math.BigInteger;

public class ECPoint {
    // Curve the point lies on.
    private ECCurve curve = null;

    // Elliptic curve point X.
    private BigInteger x = null;

    // Elliptic curve point Y.
    private BigInteger y = null;

    // Create a elliptic curve point.
    // @param curve The field defining the Fp field.
    // @param x Elliptic curve point X.
    // @param y Elliptic curve point Y.
    public ECPoint(ECCurve curve, BigInteger x, BigInteger y) {
        this.curve = curve;
        if (this.curve != null) {
            this.x = x.mod(this.curve.p());
            this.y = y.mod(this.curve.p());
        }
    }

    // Get elliptic curve point X.
    public BigInteger x() {
        return this.x;
    }

    // Get elliptic curve point Y.
    public BigInteger y() {
        return this.y;
    }

    // Check if the point is at infinity.
    public boolean isInfinity() {
        return ((this.x == null) && (this.y == null));
    }

    // Test if the calling object equls to o.
    // @param o The elliptic curve point to compare.
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ECPoint))
            return false;
        ECPoint Q = (ECPoint) o;
        if (this.isInfinity()) {
            return Q.isInfinity();
        } else {
            return (this.x.equals(Q.x()) && this.y.equals(Q.y()));
        }
    }

    // Hash code of the point, equal for equal points.
    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.x, this.y);
    }

    // Get the negative point of the calling point.
    public ECPoint negate() {
        if (this.isInfinity())
            return this;
        return new ECPoint(this.curve, this.x, this.y.negate());
    }

    // Add point Q to the calling point.
    // @param Q Point to add.
    public ECPoint add(ECPoint Q) {
        // P+O = O+P = P
        if (this.isInfinity())
            return Q;
        if (Q.isInfinity())
            return this;

        // x1!=x2
        if (!this.x.equals(Q.x())) {
            BigInteger z = Q.y().subtract(this.y).mod(curve.p());
            BigInteger u = Q.x().subtract(this.x).modInverse(curve.p());
            // s = (y2-y1)*((x2-x1)^-1) (mod p)
            z = z.multiply(u).mod(curve.p());
            // x3 = s^2-x1-x2 (mod p)
            BigInteger x3 = z.multiply(z).mod(curve.p());
            x3 = x3.subtract(this.x).mod(curve.p());
            x3 = x3.subtract(Q.x()).mod(curve.p());
            // y3 = s*(x1-x3)-y1 (mod p)
            BigInteger y3 = (this.x.subtract(x3)).mod(curve.p());
            y3 = z.multiply(y3).mod(curve.p());
            y3 = y3.subtract(this.y).mod(curve.p());

            return new ECPoint(this.curve, x3, y3);
        } else {
            // P+P=2P, P+(-P)=O
            if (this.y.equals(Q.y())) {
                return this.twice();
            } else {
                return ECCurve.O;
            }
        }
    }
    
    protected ECPoint twice() {
        if (isInfinity())
            return this;
        if (this.y.signum() == 0)
            return ECCurve.O;
        // s = (3x1^2+a)*(2y1)^-1 (mod p)
        BigInteger z = (this.x.multiply(this.x)).mod(curve.p());
        z = z.multiply(BigInteger.valueOf(3)).mod(curve.p());
        z = z.add(curve.a()).mod(curve.p());
        BigInteger u = this.y.multiply(BigInteger.TWO);
        u = u.modInverse(curve.p());
        z = z.multiply(u).mod(curve.p());
        // x3 = s^2-x1-x1 (mod p)
        BigInteger x3 = z.multiply(z).mod(curve.p());
        x3 = x3.subtract(this.x).mod(curve.p());
        x3 = x3.subtract(this.x).mod(curve.p());
        // y3 = s*(x1-x3)-y1 (mod p)
        BigInteger y3 = (this.x.subtract(x3)).mod(curve.p());
        y3 = z.multiply(y3).mod(curve.p());
        y3 = y3.subtract(this.y).mod(curve.p());

        return new ECPoint(curve, x3, y3);
        }

    // Subtract point Q to the calling point.
    // @param Q Point to subtract.
    public ECPoint subtract(ECPoint Q) {
        if (this.isInfinity())
            return this;

        // P-Q = P+(-Q)
        return this.add(Q.negate());
    }

    // Scalar-point multiplication by an integer (requires non-negative k).
    // @param k The integer to multiply by.
    public ECPoint multiply(BigInteger k) {
        if (this.isInfinity())
            return this;
        if (k.signum() == 0)
            return ECCurve.O;

        // n*P = P+P+...+P(n terms) OR -P-P-...-P(n terms)
        // n = 1,2,3,4,...
        BigInteger h = k.multiply(BigInteger.valueOf(3));

        ECPoint neg = this.negate();
        ECPoint R = this;

        for (int i = h.bitLength() - 2; i > 0; --i) {
            R = R.twice();

            boolean hBit = h.testBit(i);
            boolean kBit = k.testBit(i);

            if (hBit != kBit) {
                R = R.add(hBit ? this : neg);
            }
        }

        return R;
    }
}
