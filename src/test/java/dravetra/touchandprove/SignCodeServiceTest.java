/*
 * Checks sign codes against a fixed sample key, with a checker reader built from that key's public
 * modulus and the sample UDID passed with each proof. One test verifies the bytes produced for a
 * text and rejects them after one byte changes; the other runs the command-line entry point,
 * decodes the drawn QR image with ZXing and verifies the recovered text.
 */
package dravetra.touchandprove;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class SignCodeServiceTest {
    // The sample key's modulus and UDID, as the README gives them to a checker.
    static final String SAMPLE_MODULUS =
        "a842c6f4d11922b36085310cf925dddcbc8ba0142652d3d4637ef98230d466abd0ff4df80554425fc2f1c0123bfc470f"
        + "3c0957f113a144773b2e35e929dabb3012629fc2fc2b8ab11656e4ce8ed4a54faeeffac384eac86ed42c2911e9ddb518"
        + "a400017b2d3a9ff0ff1f5ae27448214ce36aa5c6cbff0d3b4ba8c6ba7a23c071";
    static final String SAMPLE_UDID = "sample-signer";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call makes a fresh reader from the sample modulus given as hex bytes, so the tests
     * share no reader state.
     */
    private static CardReader checker() throws Exception {
        CardReader reader = CardReader.getInstance();
        reader.init(UTILS.hexString2Bytes(SAMPLE_MODULUS));
        return reader;
    }

    @Test
    public void signCodeBytesProveTheirText() throws Exception {
        byte[] bytes = SignCodeService.getInstance("sample").getBytes("Pay 100 to Bob");
        CardReader reader = checker();
        assertTrue(reader.verify(reader.getSignCodeProof(SAMPLE_UDID, bytes)));

        // Overwriting the byte five from the end with '9' must make the rebuilt proof fail.
        bytes[bytes.length - 5] = '9';
        assertFalse(reader.verify(reader.getSignCodeProof(SAMPLE_UDID, bytes)));
    }

    @Test
    public void programDrawsAReadableSignCode() throws Exception {
        String out = new File(folder.getRoot(), "signcode").getPath();
        // The arguments are key name, text, image size in pixels and an output path; the test then
        // reads that path with ".png" appended and expects a 300 by 300 image.
        SignCodeService.main(new String[] { "sample", "Pay 100 to Bob", "300", out });

        BufferedImage image = ImageIO.read(new File(out + ".png"));
        assertEquals(300, image.getWidth());
        assertEquals(300, image.getHeight());

        int[] pixels = image.getRGB(0, 0, 300, 300, null, 0, 300);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(300, 300, pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        CardReader reader = checker();
        // ISO-8859-1 maps each character up to 0xFF to a single byte, so decoding the QR text this
        // way gives bytes back one to one.
        assertTrue(reader.verify(reader.getSignCodeProof(SAMPLE_UDID, text.getBytes("ISO-8859-1"))));
    }
}
