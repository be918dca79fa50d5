/*
 * Creates TozedPrinterService under Robolectric with native graphics, sends it print broadcasts,
 * and inspects what the printer shadow recorded. The recorded list is static, so it is cleared
 * before each test. Broadcasts are delivered on the main looper, so send idles it before any
 * assertion runs.
 */
package ru.quaralix.cachboxtouch;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TozedPrinterServiceTest {
    /**
     * The text is 100 spaces. Every print job must be followed by this text as a separate job.
     */
    private static final String BLANK_LINE = "                                                                                                    ";
    private Application app;
    private TozedPrinterService service;

    @Before
    public void createService() {
        app = RuntimeEnvironment.getApplication();
        ShadowPrinter.printed.clear();
        service = Robolectric.buildService(TozedPrinterService.class).create().get();
    }

    private void send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // sendBroadcast only queues the delivery. Idling the main looper runs the receiver, so the
        // assertions that follow see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a little-endian header int. Offset 18 holds the width and offset 22 holds the height.
     */
    private static int header(byte[] bmp, int offset) {
        return ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    @Test
    public void createdServiceRunsInTheForegroundWithItsNotification() {
        ShadowService shadow = shadowOf(service);
        // 42 is the notification id the service must pass when it starts in the foreground.
        assertEquals(42, shadow.getLastForegroundNotificationId());
        assertNotNull(shadow.getLastForegroundNotification());
    }

    @Test
    public void printStringBroadcastPrintsTheSavedTextBmpThenTheBlankLine() throws Exception {
        send(new Intent("ru.quaralix.tozed.action.PRINT_STRING").putExtra("STR_FOR_PRINT", "Hello"));

        assertEquals(2, ShadowPrinter.printed.size());
        byte[] bmp = (byte[]) ShadowPrinter.printed.get(0);
        assertEquals('B', bmp[0]);
        // Text is rendered 380 pixels wide at 1 bit per pixel (byte 28). Each row therefore takes
        // (380 + 31) / 32 * 4 = 48 bytes, which is where the 48 below comes from.
        assertEquals(380, header(bmp, 18));
        assertEquals(1, bmp[28]);
        assertEquals(62 + 48 * header(bmp, 22), bmp.length);
        boolean dark = false;
        for (int i = 62; i < bmp.length; i++) {
            dark |= bmp[i] != 0;
        }
        assertTrue(dark);
        // The exact printed bytes must also be saved under external storage with this file name.
        assertArrayEquals(bmp, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "DCIM/100ANDRO/lastPrindedCheck.bmp").toPath()));
        assertEquals(BLANK_LINE, ShadowPrinter.printed.get(1));
        // The printer must be closed again once the job is done.
        assertFalse(ShadowPrinter.open);
    }

    @Test
    public void printBmpBroadcastPrintsTallImagesTopChunkFirst() {
        // The header is left zero, so the width of 380 comes from the service. File row r starts
        // with byte r and ends with 0xFF, so the chunk split and the padding mask can both be
        // traced.
        byte[] bmp = new byte[62 + 2001 * 48];
        for (int row = 0; row < 2001; row++) {
            bmp[62 + row * 48] = (byte) row;
            bmp[62 + row * 48 + 47] = (byte) 0xFF;
        }
        // Timing starts before the broadcast, so the asserted minimum covers the whole delivery.
        long start = System.nanoTime();
        send(new Intent("ru.quaralix.tozed.action.PRINT_BMP").putExtra("BMP_FOR_PRINT", bmp));

        // 14 ms a printed row before the next chunk and the blank line
        assertTrue(System.nanoTime() - start >= 2001 * 14 * 1_000_000L);
        assertEquals(3, ShadowPrinter.printed.size());
        byte[] top = (byte[]) ShadowPrinter.printed.get(0);
        // The first job holds the top 2000 rows. In a bottom-up BMP these are file rows 1 to 2000,
        // so chunk row r starts with r + 1.
        assertEquals(62 + 2000 * 48, top.length);
        assertEquals(2000, header(top, 22));
        for (int row = 0; row < 2000; row++) {
            assertEquals((byte) (row + 1), top[62 + row * 48]);
            // Byte 47 covers pixels 376 to 383. Only pixels 376 to 379 exist at width 380, so the
            // 4 padding bits are cleared, leaving 0xF0.
            assertEquals((byte) 0xF0, top[62 + row * 48 + 47]);
        }
        byte[] rest = (byte[]) ShadowPrinter.printed.get(1);
        // The bottom row, file row 0, comes second as a one-row BMP. Index 109 is its last byte,
        // 62 + 47.
        assertEquals(1, header(rest, 22));
        assertEquals(62 + 48, rest.length);
        assertEquals((byte) 0xF0, rest[109]);
        assertEquals(BLANK_LINE, ShadowPrinter.printed.get(2));
    }
}
