/*
 * Sends text and 1-bit BMP images to the native Printer and builds bit-packed barcode images for
 * callers. Text is drawn 380 pixels wide, serialized by AndroidBmpUtil and sent whole. BMP bytes
 * go through print8BitBMP, which resends them in chunks of at most 2000 rows under a fresh 62-byte
 * header. The static inited flag makes initPrinter open the printer once until printBlankEnd
 * closes it, and printerIsBusy makes the print loops wait. Each printed image is followed by a
 * sleep that grows with its height.
 */
package ru.quaralix.cachboxtouch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.cmcc.nativepackage.Printer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class TozedPrinterHelper {
	/**
	 * Set by the first initPrinter call and cleared by printBlankEnd, so a print after a blank end
	 * reopens and reinitializes the printer.
	 */
	private static boolean inited = false;
	/**
	 * Polled in 200 ms steps by printBlankEnd and print8BitBMP before they send anything;
	 * setPrinterDelay clears it from a background thread.
	 */
	private static boolean printerIsBusy = false;
	private static final int TP_ST_NOT_CONNECT = 0x01;
	private static final int TP_ST_TEMP_HIGH = 0x02;
	private static final int TP_ST_NO_PAPER = 0x04;
	private static final int TP_ST_VOLTAGE_LOW = 0x08;
    private static final int TP_ST_NORMAL = 0x00;
	
	private static void saveBitmap(Bitmap bmp) {
		 
		 try {
			   String path = Environment.getExternalStorageDirectory().toString();
			   OutputStream fOut = null;
		       Integer counter = 0;
		       File file = new File(path, "gh_qr_test"+counter+".jpg");
		       fOut = new FileOutputStream(file);
		       
			   bmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut); 
		       fOut.flush(); 
		       fOut.close(); 
		 }
		 catch (Exception e)
		 {
			 Log.v("GH_TOZED", e.toString());
		 }
		 	
	 }

  	
	/**
	 * Returns an 8-byte size header followed by rows packed one bit per pixel, most significant
	 * bit first, with each row padded to whole bytes; set bits are the matrix's true cells. If
	 * encoding fails, it returns 8 zero bytes, a 0x0 image.
	 */
	public static byte[] createQrCode(String qrtext, int targetWidth, int targetHeight, int bCodeType )  {

		   // bCodeType is an ordinal of BarcodeFormat; an out-of-range value throws here, outside
		   // the try, so the exception reaches the caller.
		   BarcodeFormat type = BarcodeFormat.values()[bCodeType];
           try {
                   int width = targetWidth;
                   int height = targetHeight;
 
                   BitMatrix bitMatrix = new MultiFormatWriter().encode(qrtext, type, width, height);
                   width = bitMatrix.getWidth();
                   height = bitMatrix.getHeight();

                   Log.v("GH_TOZED_TAGET_SIZE", String.format("%dx%d",width, height));
                   
                   int memPerLine;
                   // Rounds up to whole bytes: a width of 100 needs 100/8 = 12 bytes plus one for
                   // the last 4 pixels, so 13.
                   if (width%8 == 0)
                       memPerLine = width/8;
                   else
                       memPerLine = width/8+1;

                   int memNeed = memPerLine*height;
                   byte[] pixels = new byte[memNeed+8];
                   Arrays.fill(pixels, (byte)0);

                   
                   // put image size information at pos "0" (first 4 bytes - width,
                   // next 4 bytes - height)

                   

                   for (int y = 0; y < height; y++)
                   {
                
                	   for (int x = 0; x < width;x++)
                	   {
                           if (bitMatrix.get(x, y))
                           {
                        	   // Offset 8 skips the header; with 13 bytes per row, pixel (9, 2)
                        	   // lands in byte 2*13+8+1 = 35 under mask 0x80>>1 = 0x40.
                        	   int idx = y*memPerLine+8+x/8;
                               pixels[idx] |= 0x80>>(x%8);
                           }
                       }
                   }
                   
                   // ByteBuffer defaults to big-endian, unlike the little-endian BMP fields below.
                   byte[] wbytes =  ByteBuffer.allocate(4).putInt(width).array();
                   byte[] hbytes =  ByteBuffer.allocate(4).putInt(height).array();
                   
                   pixels[0] = wbytes[0];
                   pixels[1] = wbytes[1];
                   pixels[2] = wbytes[2];
                   pixels[3] = wbytes[3];
                   pixels[4] = hbytes[0];
                   pixels[5] = hbytes[1];
                   pixels[6] = hbytes[2];
                   pixels[7] = hbytes[3];
                   

                   return pixels;
            } catch (Exception e) {
            	byte[] pixels = new byte[8];
            	Arrays.fill(pixels, (byte)0);
            	Log.v("GH_TOZED", "I_CANT"+e.toString());
            	return pixels;
            }
	}
	
	
	
	/**
	 * Opens the native printer, initializes it and sets chroma 40 only while inited is false;
	 * later calls do nothing until printBlankEnd resets the flag.
	 */
	public static void initPrinter()
	{
		
		if (!inited)
		{
		  Printer.openPrinter(4, "","");
		  Printer.initialPrinter();
		  Printer.setChroma(40); 
		}
		inited = true;
	}
	
	/**
	 * Waits for printerIsBusy to clear, prints a line of spaces, then closes the printer and
	 * clears inited, so the next job starts with initPrinter again.
	 */
	private static void printBlankEnd()
	{
		while ( printerIsBusy )
		  try {
		         System.out.println("printBlankEnd printer is busy, wait 200ms");
		         Thread.sleep(200);
		      } catch (Exception e) {
		    	  System.out.println("Catch exception on printBlankEnd printerIsBusy while loop");
		          e.printStackTrace();
		      } 
		Printer.print("                                                                                                    ");
		Printer.closePrinter();
		inited = false;
	}	
	
	public static void printStringWithBlank(String strForPrint) {
		printString(strForPrint, true);
	}
	
	/**
	 * Renders the text wrapped to 380 pixels at text size 22. The string "OK" is returned whatever
	 * the native calls report.
	 */
	public static String printString(String strForPrint, Boolean needBlank) {
		
		int lDisplayWidth = 380; 
		int textSize = 22;

		
		
		Bitmap bmp = TozedPrinterHelper.drawText(strForPrint, lDisplayWidth, textSize);

		// width (bmp.getWidth()) - in pixels horizontaly
		// height (bmp.getHeight()) - in pixels vertical
		// getRowBytes - size of row ( width+any additional padding )
		
		
		int size = bmp.getRowBytes() * bmp.getHeight();
		ByteBuffer byteBuffer = ByteBuffer.allocate(size);

		bmp.copyPixelsToBuffer(byteBuffer);
		String path = Environment.getExternalStorageDirectory().toString()+"/DCIM/100ANDRO/lastPrindedCheck.bmp";
		AndroidBmpUtil abmp = new AndroidBmpUtil();
		// The bytes returned by save are what gets printed; the printer is initialized before them
		// and blank-ended after when needBlank is set.
		byte[] byteArray = abmp.save(bmp, path);
		
		TozedPrinterHelper.printBMP_p( byteArray, needBlank, true);		
		
		return "OK";
	}
	
	
	public static String getPrinterVersion( String message ) 
	{
		// A three-byte buffer handed to the native call; its bytes are decoded with the platform
		// default charset, sent to the native side and returned.
		byte[] version = new byte[]{1,2,3};
		initPrinter();
		Printer.getPrinterVersion(version);
		String vers = new String(version);
		TozedPrinterHelperSignals.sendPrinterVersion(vers);
		return vers;
	}
	
    public static int getPrinterStatus( String message )
    {
    	return TP_ST_NORMAL;
    }
    
    public static int getPrinterStatus2( String message )
    {   	
    	return TP_ST_NORMAL;
    }
    
	
    /**
     * Wraps text to textWidth with a StaticLayout, sizes an RGB_565 bitmap to the layout's height,
     * fills it white and draws the text in black from the top-left corner.
     */
    public static Bitmap drawText(String text, int textWidth, int textSize)
    {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        
        StaticLayout mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        
        // Create bitmap
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);
        c.save();
        c.translate(0, 0);
        mTextLayout.draw(c);
        c.restore();

        return b;
    }
 
    /**
     * Clears printerIsBusy after 2800 ms per full 200 rows, using integer division: 450 rows gives
     * 450/200 = 2, so 5600 ms. Under 200 rows gives 0, which is replaced by 2800 ms.
     */
    private static void setPrinterDelay(int bmpHeight)
    {
        new Thread(new Runnable()
        {
	         public void run() {
	             try {
	                 
		             int delay = (bmpHeight/200*2800);
		             if( delay == 0 )
		             {
		            	 delay = 2800;
		             }
	            	 Thread.sleep(delay);
	            	 printerIsBusy = false;
	             } catch (Exception e) {
	                 System.err.println(e);
	             }
	         }
        }).start();    	
    }
    
    
    /**
     * Reads the little-endian 32-bit BMP height field at offset 22; bytes 0xD0 0x07 0x00 0x00 give
     * 2000.
     */
    private static int getBMPHeight(byte[] bmp) {
        return (bmp[22] & 0xff) + (bmp[23] & 0xff)*256 + (bmp[24] & 0xff)*65536 + (bmp[25] & 0xff)*16777216;
    	} 
    
	
	public static void printBMP(byte[] bmpForPrint) {
		// Just calls internal function with needBlank 
		Log.v("TOZED_HELPER", "printBMP_request");
		print8BitBMP(bmpForPrint, true);
		
	}
	
	private static void printBMP_p(byte[] bmpForPrint, boolean needBlank, boolean needInit) {
		if( needInit )
		{
		   TozedPrinterHelper.initPrinter();
		}
		Printer.printBMP(bmpForPrint);
		
		// wait 14 milliseconds per image row before sending anything else to the printer
		int delay = getBMPHeight(bmpForPrint)*14;
		// 2000 rows wait 28000 ms; a height of 0 falls back to 500 ms. An interrupted sleep ends
		// the wait early without error.
		if (delay==0) delay = 500;
		
		try{
			Thread.sleep(delay);
		} catch (Exception e)
		{
			
		}
		
		if( needBlank )
		{
		   printBlankEnd();
		}
		
	}
	

	/**
	 * Splits an int into four little-endian bytes: 380 = 0x17C gives 0x7C, 0x01, 0x00, 0x00. The
	 * long mask on the top byte keeps the shifted result in 0..255 despite sign extension.
	 */
	private static byte[] fn4BIntToLE( int intToConvert ) {
		byte[] returnArray = {0,0,0,0};
		returnArray[0] = (byte)(0xFF&intToConvert);
		returnArray[1] = (byte)((0xFF00&intToConvert)>>8);
		returnArray[2] = (byte)((0xFF0000&intToConvert)>>16);
		returnArray[3] = (byte)((0xFF000000L&intToConvert)>>24);
		return returnArray;
	}
	
	
	
	/**
	 * Writes a 62-byte header for a 1-bit image of rows lines: a 14-byte file header, a 40-byte
	 * info header and a two-entry palette. Unwritten bytes, such as the reserved fields, the
	 * resolution and the second palette entry (black), rely on buf being freshly zeroed.
	 */
	private static void generateBMPHeader( byte[] buf, int expectedSize, int rows, int bytesInOneRow )
	{
		buf[0] = 'B';
		buf[1] = 'M';
		
		byte[] leValue = fn4BIntToLE(expectedSize);
		
		buf[2] = leValue[0];
		buf[3] = leValue[1];
		buf[4] = leValue[2];
		buf[5] = leValue[3];
		buf[6] = 0x00;
		buf[7] = 0x00;
		buf[8] = 0x00;
		buf[9] = 0x00;
		buf[10] = 0x3E;
		buf[11] = 0x00;
		buf[12] = 0x00;
		buf[13] = 0x00;
		buf[14] = 0x28; //bitmap (BMP) header size, DEC = 40;
		buf[15] = 0x00;
		buf[16] = 0x00;
		buf[17] = 0x00;
		// Width is fixed at 380 whatever bytesInOneRow says; 48 bytes per row holds 380 bits
		// rounded up to a 4-byte multiple.
		leValue = fn4BIntToLE( 380);
		buf[18] = leValue[0];
		buf[19] = leValue[1];
		buf[20] = leValue[2];
		buf[21] = leValue[3];
		
		leValue = fn4BIntToLE(rows);
		buf[22] = leValue[0];
		buf[23] = leValue[1];
		buf[24] = leValue[2];
		buf[25] = leValue[3];
		buf[26] = 0x01;
		buf[27] = 0x00;
		buf[28] = 0x01; //bpp, (BPP) ?- The number of bits-per-pixel, DEC = 1,
		buf[29] = 0x00;
		buf[30] = 0x00; //BI_RGB, no pixel array compression used,
		buf[31] = 0x00;
		buf[32] = 0x00;
		buf[33] = 0x00;
		
		leValue = fn4BIntToLE(bytesInOneRow*rows);
		buf[34] = leValue[0];
		buf[35] = leValue[1];
		buf[36] = leValue[2];
		buf[37] = leValue[3];
		buf[46] = 0x02; //number of colors in the palette, DEC=2;
		buf[47] = 0x00;
		buf[48] = 0x00;
		buf[49] = 0x00;
		buf[50] = 0x02; //number of important colors, DEC=2;
		buf[51] = 0x00;
		buf[52] = 0x00;
		buf[53] = 0x00;
		buf[54] = (byte)0xFF; // palette color 1, white;
		buf[55] = (byte)0xFF;
		buf[56] = (byte)0xFF;
		buf[57] = 0x00; // separator byte (not part of color)
		
	}
	
	public static void print8BitBMP(byte[] bmpForPrint, Boolean needBlank)
	{
		
		TozedPrinterHelper.initPrinter();

		// The image is sent to the printer in parts of at most 2000 rows
		
		
	    int allRowCount = (bmpForPrint.length-62)/48;
		
        int rowsPrinted = 0;
        
        while (allRowCount>0)
        {
		    byte[] printBuff; 
		    int expectedRows = 2000;
		    
		    if (allRowCount<expectedRows)
		    {
		    	  expectedRows = allRowCount;
		    	  allRowCount = 0;
		    }
		    else
		    {
		          allRowCount = allRowCount - expectedRows;
		    }
		    
		    printBuff = new byte[expectedRows*48 + 62];
		    
		    generateBMPHeader(printBuff, expectedRows*48 + 62, expectedRows, 48);
		    
		    // Chunks are copied from the end backwards: BMP rows are stored bottom-up, so the tail
		    // holds the top of the image and prints first. With 4500 rows, the copies start at
		    // data rows 2500, 500 and 0, sized 2000, 2000 and 500.
		    System.arraycopy(bmpForPrint, bmpForPrint.length-(expectedRows+rowsPrinted)*48, printBuff, 62, expectedRows*48);
	 
		    // clear the low nibble of the last byte of every row
		    for (int idx = 109; idx <= printBuff.length-1; idx=idx+48)
		    {
		    	// 109 is 62 + 47, the last byte of the first row; 380 pixels fill 47 bytes and the
		    	// top 4 bits of the 48th, so the low 4 bits are padding.
		    	printBuff[idx] = (byte) (printBuff[idx] & 0xF0);	    	
		    }
		
		
		 while ( printerIsBusy )
			  try {
			         System.out.println("print8BitBMP printer is busy, wait 200ms");
			         Thread.sleep(200);
			      } catch (Exception e) {
			    	  System.out.println("Catch exception on print8BitBMP printerIsBusy while loop");
			          e.printStackTrace();
			      } 
			// Both flags are false because the printer was opened at the top of this method and
			// the blank end runs once after the last chunk.
			printBMP_p( printBuff, false, false );
			
			rowsPrinted = rowsPrinted + expectedRows;
		    
        }

        if( needBlank )
        {
		   printBlankEnd();
        }
		
	}
}
