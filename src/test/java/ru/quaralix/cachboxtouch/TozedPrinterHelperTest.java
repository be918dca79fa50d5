/*
 * Checks TozedPrinterHelper in two ways. The version call must return, and forward as a callback,
 * the text the printer wrote. createQrCode must give an 8-byte size prefix followed by the same
 * bits ZXing encodes.
 */
package ru.quaralix.cachboxtouch;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.nio.ByteBuffer;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TozedPrinterHelperTest {

    @Test
    public void getPrinterVersionReturnsAndSendsWhatThePrinterWrote() {
        ShadowMainActivityJavaNatives.calls.clear();
        assertEquals("R10", TozedPrinterHelper.getPrinterVersion(""));
        assertEquals(Collections.singletonList("sendPrinterVersion(R10)"), ShadowMainActivityJavaNatives.calls);
    }

    @Test
    public void createQrCodeGivesTheSizeAndTheEncodedBits() throws Exception {
        // The barcode format is passed as the enum's ordinal, not as the enum.
        byte[] code = TozedPrinterHelper.createQrCode("Hello", 100, 100, BarcodeFormat.QR_CODE.ordinal());

        BitMatrix matrix = new MultiFormatWriter().encode("Hello", BarcodeFormat.QR_CODE, 100, 100);
        // ByteBuffer reads big-endian by default, so width and height must be stored as two
        // big-endian ints.
        ByteBuffer size = ByteBuffer.wrap(code);
        assertEquals(matrix.getWidth(), size.getInt());
        assertEquals(matrix.getHeight(), size.getInt());
        // Rows pack eight pixels a byte, leftmost pixel in the top bit, padded only to a whole
        // byte. For example, a width of 21 takes (21 + 7) / 8 = 3 bytes.
        int rowBytes = (matrix.getWidth() + 7) / 8;
        assertEquals(8 + rowBytes * matrix.getHeight(), code.length);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                assertEquals(matrix.get(x, y), (code[8 + y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0);
            }
        }
    }

    @Test
    public void createQrCodeGivesEightZeroBytesOnAnEncodingError() {
        // Empty contents fail to encode, and the result is then only the size prefix, with both
        // sizes zero.
        assertArrayEquals(new byte[8], TozedPrinterHelper.createQrCode("", 100, 100, BarcodeFormat.QR_CODE.ordinal()));
    }
}
