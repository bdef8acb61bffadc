package dravetra.touchandprove;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public class SignCodeService {
    // Certificate version.
    private byte[] version = null;

    // Issuer authority identifier.
    private byte[] issuer = null;

    // Modulus bytes.
    private byte[] modulus = null;

    // Public key bytes.
    private byte[] publicKey = null;

    // Private key bytes.
    private byte[] privateKey = null;

    private CardReader cardReader = null;

    private static byte[] decryptBytes(byte[] key, byte[] data) throws Exception {
        // Cipher to decrypt.
        SEED16 cipher = new SEED16();
        // Initialize the decipher.
        cipher.init(key);
        // Decrypt data.
        byte[] out = new byte[data.length];
        int len = cipher.decrypt(data, 0, data.length, out, 0);
        if (len <= 0) return null;

        return UTILS.copyOf(out, len);
    }

    // Create a service of signature code service.
    // @param resourceName Specifies the resource name, also used as the decryption key.
    // @param stream Specifies the stream of the encrypted properties.
    protected SignCodeService(String resourceName, InputStream stream) throws Exception {
        byte[] nameBytes = resourceName.getBytes();

        Properties props = new Properties();
        props.load(stream);

        byte[] versionName = { 'v', 'e', 'r', 's', 'i', 'o', 'n' };
        this.version = UTILS.hexString2Bytes(props.getProperty(new String(versionName)));

        byte[] issuerName = { 'i', 's', 's', 'u', 'e', 'r', '0' };
        this.issuer = UTILS.hexString2Bytes(props.getProperty(new String(issuerName)));

        byte[] modulusName = { 'm', 'o', 'd', 'u', 'l', 'u', 's' };
        this.modulus = decryptBytes(nameBytes,
            UTILS.hexString2Bytes(props.getProperty(new String(modulusName))));

        byte[] publicName = { 'p', 'u', 'b', 'l', 'i', 'c', '0' };
        this.publicKey = decryptBytes(nameBytes,
            UTILS.hexString2Bytes(props.getProperty(new String(publicName))));

        byte[] privateName = { 'p', 'r', 'i', 'v', 'a', 't', '0' };
        this.privateKey = decryptBytes(nameBytes,
            UTILS.hexString2Bytes(props.getProperty(new String(privateName))));

        // Create a card reader.
        this.cardReader = CardReader.getInstance();
        this.cardReader.init(this.modulus);
    }

    public byte[] getBytes(String text) throws Exception {
        return this.cardReader.getSignCodeBytes(this.publicKey, version, issuer, privateKey, text.getBytes());
    }

    public BufferedImage getImage(String text, int size, Map<SignCodeHintType, ?> hints) throws Exception {
        // Generate bytes for QR code.
        byte[] qrBytes = getBytes(text);
        String qrContent = new String(qrBytes, "ISO-8859-1");

        // Set QR encoding hint map for getting bit matrix object size to present.
        Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hintMap.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        hintMap.put(EncodeHintType.MARGIN, 4);
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);

        // Generate QR bit matrix.
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix bitMatrix = qrCodeWriter.encode(qrContent, BarcodeFormat.QR_CODE, 0, 0, hintMap);
        int w = bitMatrix.getWidth();
        
        // Create QR image.
        if(w > size) size = w;
        BufferedImage qrImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);

        Graphics2D g = qrImage.createGraphics();

        // Set background color filling of QR image.
        if((hints != null) && hints.containsKey(SignCodeHintType.BG_COLOR)) {
            g.setColor((Color)hints.get(SignCodeHintType.BG_COLOR));
        }
        else {
            g.setColor(Color.WHITE);
        }
        g.fillRect(0, 0, size, size);

        // Set foreground color filling of QR image.
        if((hints != null) && hints.containsKey(SignCodeHintType.FG_COLOR)) {
            g.setColor((Color)hints.get(SignCodeHintType.FG_COLOR));
        }
        else {
            g.setColor(Color.RED);
        }

        // Loop for drawing point by point.
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < w; j++) {
                //If the bit is set then Fill.
                if (bitMatrix.get(i, j)) {
                    g.fillRect(i + (size - w) / 2, j + (size - w) / 2, 1, 1);
                }
            }
        }

        // Return the QR image.
        return qrImage;
    }

    public static SignCodeService getInstance(String name) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('/');
        baos.write(name.getBytes());
        baos.write('.');
        byte[] b0 = { 'p', 'r', 'o', 'p', 'e' };
        baos.write(b0);
        byte[] b1 = { 'r', 't', 'i', 'e', 's' };
        baos.write(b1);
        // Resource name.
        String resourceName = new String(baos.toByteArray());
        baos.close();

        // Create a resource stream to read.
        try (InputStream stream = SignCodeService.class.getResourceAsStream(resourceName)) {
            // Create service instance.
            return new SignCodeService(resourceName.substring(1), stream);
        }
    }

    public static void main(String[] args) throws Exception {

        SignCodeService signCoder = SignCodeService.getInstance(args[0]);

        Map<SignCodeHintType, Object> hintMap = new EnumMap<SignCodeHintType, Object>(SignCodeHintType.class);
        hintMap.put(SignCodeHintType.FG_COLOR, Color.RED);

        BufferedImage qrCode = signCoder.getImage(args[1], Integer.parseInt(args[2]), hintMap);

        File qrFile = new File(args[3] + ".png");

        ImageIO.write(qrCode, "png", qrFile);
    }
}
