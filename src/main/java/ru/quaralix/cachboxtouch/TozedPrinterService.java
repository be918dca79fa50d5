/*
 * Runs a long-lived foreground service that listens for two broadcast actions and passes their
 * payloads to TozedPrinterHelper for printing. onCreate registers the receiver first and then
 * moves the service to the foreground. onDestroy unregisters that same receiver, so the field set
 * in onCreate must still hold it. A static starter launches the service.
 */
package ru.quaralix.cachboxtouch;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

public class TozedPrinterService extends Service {

	private BroadcastReceiver serviceIntentReceiver;
	private static final String ACTION_PRINT_STRING = "ru.quaralix.tozed.action.PRINT_STRING";
	private static final String ACTION_PRINT_BMP = "ru.quaralix.tozed.action.PRINT_BMP";
	private static final int NOTIFICATION_ID = 42;
	final String LOG_TAG = "QUARALIX_TOZED_PRINTER";
	
	/**
	 * Starts the service with an explicit intent. startService returns null when the service
	 * cannot be found, and that case is only logged.
	 */
	public static void startTozedPrinterService(Context context)
	{
		Log.i("TOZEN_STARTER",context.toString());
		Intent intent = new Intent(context, TozedPrinterService.class);
		Log.i("TOZEN_STARTER",intent.toString());
		ComponentName cn = context.startService(intent);
		if(cn==null)
			Log.i("TOZEN_STARTER","CN=NULL");
		else
			Log.i("TOZEN_STARTER","CN="+cn.toString());
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(LOG_TAG, "onBind");
		return null;
	}

	public TozedPrinterService() {
		super();
	}
	/**
	 * Splits val into four bytes, least significant first: 0x12345678 gives {0x78, 0x56, 0x34,
	 * 0x12}. The top-byte shift is arithmetic, but the byte cast keeps only the low eight bits, so
	 * negative values convert correctly too.
	 */
	public static byte[] fn4BIntToLE(int val)
	{
	    byte[] returnArray = new byte[4];

	    returnArray[0]=(byte) (val & 0xFF);
	    returnArray[1]=(byte) ((val & 0xFF00) >> 8);
	    returnArray[2]=(byte) ((val & 0xFF0000) >> 16);
	    returnArray[3]=(byte) ((val & 0xFF000000) >> 24);

	    return returnArray;

	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(LOG_TAG, "Service onCreate");

		IntentFilter theFilter = new IntentFilter();
	    theFilter.addAction(ACTION_PRINT_STRING);
	    theFilter.addAction(ACTION_PRINT_BMP);
	    this.serviceIntentReceiver= new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				String intentName = intent.getAction();
				// Both branches default NEED_BLANK_END to true when the sender omits it. A missing
				// payload extra arrives as null and is passed on unchanged.
				if(intentName.equals(ACTION_PRINT_STRING))
				{
					String str_for_print = intent.getStringExtra("STR_FOR_PRINT");
					Boolean needBlankEnd = intent.getBooleanExtra("NEED_BLANK_END", true);
					
					Log.d(LOG_TAG, "onReceive "+ACTION_PRINT_STRING);
					Toast toast = Toast.makeText(getApplicationContext(), 
							"Получено задание для сервиса печати:"+intentName+"--"+str_for_print, Toast.LENGTH_LONG);
					toast.show();
					TozedPrinterHelper.printString(str_for_print, needBlankEnd);
				}
				else if(intentName.equals(ACTION_PRINT_BMP))
				{
					byte[] bmp_for_print = intent.getByteArrayExtra("BMP_FOR_PRINT");
					Boolean needBlankEnd = intent.getBooleanExtra("NEED_BLANK_END", true);
					
					Log.d(LOG_TAG, "onReceive ru.quaralix.tozed.action.BMP_FOR_PRINT");
					Toast toast = Toast.makeText(getApplicationContext(), 
							"Получено задание для сервиса печати:"+intentName, Toast.LENGTH_LONG);
					toast.show();
					TozedPrinterHelper.print8BitBMP(bmp_for_print, needBlankEnd);
				}
			}
		};
	    // The receiver lives only as long as the service, which is why onDestroy must unregister
	    // it.
	    registerReceiver(this.serviceIntentReceiver, theFilter);

	    runAsForeground();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOG_TAG, "Service onStartCommand");

		// If we get killed, after returning from here, restart
	    return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.serviceIntentReceiver);
		Log.d(LOG_TAG, "Service onDestroy");
	}
    /**
     * Uses a fixed notification id. The foreground state makes the system less likely to kill the
     * service while it waits for print jobs.
     */
    private void runAsForeground(){

        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this)
                .setContentText("Quaralix Tozed printer service");

        Notification notification = notifBuilder.build();

        startForeground(NOTIFICATION_ID, notification);
    }
}
