package dravetra.touchandprove;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// HMAC One-Time Password algorithm
public class OtpEngine {

    public static final int MAX_DIGITS = 11;

    private Mac macer = null;

    protected OtpEngine() throws NoSuchAlgorithmException {
        // Try to get SHA-1 implementation object.
        try {
            macer = Mac.getInstance("HmacSHA1");
        }
        catch (NoSuchAlgorithmException e) {
            // Fall back to the alternative algorithm name.
            macer = Mac.getInstance("HMAC-SHA-1");
        }
    }

    // Get OTP engine instance.
    public synchronized static OtpEngine getInstance() throws NoSuchAlgorithmException {
        return new OtpEngine();
    }

    // Get HMAC-SHA-1 bytes with fixed 20 bytes length.
    // @param message message bytes to apply hash algorithm.
    // @param movingFactor the moving factor.
    // @return Returns the hash bytes.
    public byte[] getBytes(byte[] message, byte[] movingFactor)
    throws IllegalArgumentException, NullPointerException {

        // Check input parameters.
        if (message == null) throw new NullPointerException("message");
        if (movingFactor == null) throw new NullPointerException("moving factor");

        // take the message as key and apply macer
        try {
            macer.init(new SecretKeySpec(message, "RAW"));

        }
        catch (Exception e) {
            throw new IllegalArgumentException("message");
        }

        // Do mac final.
        return macer.doFinal(movingFactor);
    }

    // Get dynamic truncated integer number value.
    // @param message message bytes to apply hash algorithm.
    // @param movingFactor moving factor which should be distinct for every
    // new request.
    // @param digits digits of the returned number.
    public int getNumber(
        byte[] message, byte[] movingFactor, int digits)
    throws IllegalArgumentException, NullPointerException {

        // Check input parameter digits.
        if (digits > MAX_DIGITS) throw new IllegalArgumentException("digits too long");
        if (digits <= 0) throw new IllegalArgumentException("non positive digits");

        // Generate HMAC-SHA-1 bytes.
        byte[] hash = getBytes(message, movingFactor);

        // Dynamic Truncation
        // Offset from 0 to 15 (by 4 bits).
        int offset = hash[hash.length - 1] & 0xF;

        // Get integer number from the 4 bytes from offset.
        int output =
            ((hash[offset + 0] & 0x7f) << 24) |
            ((hash[offset + 1] & 0xff) << 16) |
            ((hash[offset + 2] & 0xff) <<  8) |
            ((hash[offset + 3] & 0xff) <<  0);

        // Get with only digits.
        return output % (int)Math.pow(10,digits);
    }

    public static String getEncryptString(String identifier, String password, String challenge)
    throws NullPointerException, IllegalArgumentException {
        // Check identifier parameter.
        if(identifier == null) throw new NullPointerException("identifier");
        // Check password parameter.
        if(password == null) throw new NullPointerException("password");
        // Check challenge parameter.
        if(challenge == null) throw new NullPointerException("challenge");

        // Assemble the identifier and challenge data.

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(identifier).append(":").append(challenge);

        byte[] b = stringBuffer.toString().getBytes();

        // Cipher to seal identifier and challenge data.
        SEED16 cipher = new SEED16();

        // Init cipher for encryption.
        try {
            cipher.init(password.getBytes());
        }
        catch (Exception e) {
            throw new IllegalArgumentException("cipher init");
        }

        // Return the sealed identifier and challenge data.
        return BASE64.encode(cipher.encrypt(b, 0, b.length));
    }

    // Get HMAC-SHA-1 hash string using the current system time.
    // @return base64 format string of hash.
    public String getString() throws IllegalArgumentException, NullPointerException {
        String datetime = new SimpleDateFormat("yyyyMMddHHmmss").format(
            Calendar.getInstance().getTime());

        return getString(datetime.getBytes(), datetime.getBytes());
    }
    // Get HMAC-SHA-1 hash string.
    // @param message message bytes to apply hash algorithm.
    // @param movingFactor moving factor which should be distinct for every new request.
    // @return base64 format string of hash.
    public String getString(byte[] message, byte[] movingFactor)
    throws IllegalArgumentException, NullPointerException {
        return getString(message, movingFactor, null);
    }

    // Get HMAC-SHA-1 hash string.
    // @param message message bytes to apply hash algorithm.
    // @param movingFactor moving factor which should be distinct for every new request.
    // @param password the password to encrypt the generated string.
    // @return base64 format string of hash, encrypted if a password is given.
    public String getString(byte[] message, byte[] movingFactor, byte[] password)
    throws IllegalArgumentException, NullPointerException {
        // Generate HMAC-SHA-1 bytes.
        byte[] hash = getBytes(message, movingFactor);

        // BASE64 encode to string.
        String otpString = BASE64.encode(hash);

        if(password != null) { // Encrypt the string.
            // Cipher instance.
            SEED16 cipher = new SEED16();
            // Init cipher for encryption.
            try {
                cipher.init(password);
            }
            catch (NoSuchAlgorithmException  e) {
                throw new IllegalArgumentException("cipher init");
            }

            // Encrypt the string by the passward.
            byte[] m = otpString.getBytes();
            byte[] b = cipher.encrypt(m, 0, m.length);

            // Encode the encrypted bytes.
            otpString = BASE64.encode(b);
        }

        return otpString;
    }

    public static String[] getEncryptVector(String identifier, String password, String message)
    throws NullPointerException, IllegalArgumentException {
        String timeMillis = String.valueOf(System.currentTimeMillis());
        return getEncryptVector(identifier, password, message, timeMillis);
    }

    // Get Encrypted one-time password vector by password encryption.
    // @param identifier the identifier to mark OTP provider.
    // @param password the password to encrypt the identifier and OTP.
    // @param message message bytes to apply hash algorithm.
    // @param movingFactor moving factor which should be distinct for every new request.
    // @return Returns vector of one-time password base64 string and encryption of
    // identifier and one-time password.(Length = 2, [0]:OTP, [1]: Encrypted data)
    // @exception NullPointerException if identifier is <code>null</code> or password is
    // <code>null</code> or message is <code>null</code> or moving factor is <code>null
    // </code>.
    // @exception IllegalArgumentException wrong frame data.
    public static String[] getEncryptVector(String identifier, String password, String message, String movingFactor)
    throws NullPointerException, IllegalArgumentException {
        // Check identifier.
        if(identifier == null) throw new NullPointerException("identifier");
        // Check password.
        if(password == null) throw new NullPointerException("password");
        // Check message.
        if(message == null) throw new NullPointerException("message");
        // Check movingFactor.
        if(movingFactor == null) throw new NullPointerException("moving factor");

        String[] otpVector = new String[2];

        // Generate One Time password.
        OtpEngine otpEngine = null;
        try {
            // Otp token.
            otpEngine = OtpEngine.getInstance();

            // Get One Time password.
            otpVector[0] = otpEngine.getString(message.getBytes(), movingFactor.getBytes());
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
        catch(Exception e) {
            throw new IllegalArgumentException("otp generate");
        }

        // Assemble the identifier and OTP data.

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(identifier).append(":").append(otpVector[0]);

        byte[] b = stringBuffer.toString().getBytes();

        // Cipher to seal identifier and OTP data.
        SEED16 cipher = new SEED16();

        try {
            // Init cipher for encryption.
            cipher.init(password.getBytes());
        }
        catch (Exception e) {
            throw new IllegalArgumentException("cipher init");
        }

        // Return the sealed identifier and OTP data.
        otpVector[1] = BASE64.encode(cipher.encrypt(b, 0, b.length));

        return otpVector;
    }

    public static String[] getDecryptVector(String otpString, String password)
    throws IllegalArgumentException, NullPointerException {
        // Check otp string.
        if(otpString == null) throw new NullPointerException("otp string");
        // Check password.
        if(password == null) throw new NullPointerException("password");

        // Cipher instance.
        SEED16 cipher = new SEED16();
        // Init cipher for decryption.
        try {
            cipher.init(password.getBytes());
        }
        catch (NoSuchAlgorithmException  e) {
            throw new IllegalArgumentException("cipher init");
        }

        // Decode the base64 string.
        byte[] m = BASE64.decode(otpString);
        // Decryption.
        byte[] b = new byte[m.length];
        // Get length of decrypted data.
        int len = cipher.decrypt(m, 0, m.length, b, 0);
        if(len == -1) return null;

        // Get vector.
        return new String(b, 0, len).split(":");
    }
}
