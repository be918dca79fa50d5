/*
 * Packs a bitmap into the printer's monochrome BMP format and also saves a copy to disk.
 */
package ru.quaralix.cachboxtouch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a bitmap into the 1-bit BMP that the printer takes: a 62-byte header (file header, 40-byte
 * info header, two-entry palette with index 0 white), then the rows bottom-up, each padded to a
 * multiple of 4 bytes, with a set bit for each dark pixel.
 */
public class AndroidBmpUtil {

	private static final int HEADER_SIZE = 62;

	/**
	 * Writes the BMP to path, making its folder if missing, and returns its bytes. When the file
	 * can't be written this is only logged, and the bytes still come back.
	 */
	public byte[] save(Bitmap bmp, String path) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Each row is rounded up to whole 32-bit words. For example, width 380 gives (380 + 31) /
		// 32 * 4 = 48 bytes, and width 1 gives 4.
		int rowBytes = (width + 31) / 32 * 4;
		byte[] bytes = new byte[HEADER_SIZE + rowBytes * height];

		ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		header.put((byte) 'B').put((byte) 'M').putInt(bytes.length).putInt(0).putInt(HEADER_SIZE);
		header.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 1);
		header.putInt(0).putInt(rowBytes * height).putInt(0).putInt(0).putInt(2).putInt(2);
		// The palette entries are stored as little-endian BGR0: entry 0 is white and entry 1 is
		// black, so a set bit prints dark.
		header.putInt(0x00FFFFFF).putInt(0);

		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			bmp.getPixels(row, 0, width, 0, y, width, 1);
			// Source row y goes to file row height - 1 - y, because BMP stores the bottom row
			// first.
			int offset = HEADER_SIZE + (height - 1 - y) * rowBytes;
			for (int x = 0; x < width; x++) {
				int c = row[x];
				// A pixel is dark when the mean of red, green and blue is under 128. Alpha is not
				// read, so a transparent black pixel counts as dark. Light pixels need no write,
				// because a new array starts zeroed.
				if (Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 128)
					bytes[offset + x / 8] |= 0x80 >> (x % 8);
			}
		}

		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			Log.v("GH_TOZED", e.toString());
		}
		return bytes;
	}
}
