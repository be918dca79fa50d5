/*
 * Qt activity whose static entry points each forward to the most recently constructed instance.
 * They start the app's four Qt services, open settings pages, launch an APK installer, and check
 * for or launch one hard-coded external package. Results go back through MainActivityJavaNatives
 * calls, not return values.
 */
package ru.quaralix.cachboxtouch;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class MainActivity extends QtActivity
{
    private BroadcastReceiver serviceIntentReceiver; 

    /**
     * Set by the constructor and left unchanged by onDestroy, so static calls reach the last
     * constructed instance.
     */
    private static MainActivity m_instance;
    
    public MainActivity()
    {
        m_instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Starts AppBusService, FrCoreService, FrHttpService and FrPrintService in that order; the
     * startService results are ignored.
     */
    private void startBoxServices_p()
    {
        final Intent appbusServiceIntent = new Intent(this, AppBusService.class);
        startService(appbusServiceIntent);

        final Intent frcoreServiceIntent = new Intent(this, FrCoreService.class);
        startService(frcoreServiceIntent);

        final Intent frhttpServiceIntent = new Intent(this, FrHttpService.class);
        startService(frhttpServiceIntent);
        
        final Intent frprintServiceIntent = new Intent(this, FrPrintService.class);
        startService(frprintServiceIntent);   

    }
    
    /**
     * The argument is ignored; this throws NullPointerException if no MainActivity has been
     * constructed yet.
     */
    public static void startBoxServices(String p)
    {
        m_instance.startBoxServices_p();
    }
    
    private void showSettingsPage_p(final String stsFlag)
    {
        Intent intent = null;

        // Flags are compared exactly: "date" and "wifi" open those screens and "eth" opens the
        // top-level settings screen. Any other value leaves intent null, so nothing starts; a null
        // flag throws NullPointerException.
        if (stsFlag.equals("date"))
            intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        
        if (stsFlag.equals("wifi"))
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        
        if (stsFlag.equals("eth"))
            intent = new Intent(Settings.ACTION_SETTINGS);
        
        if (intent != null)
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        
    }
   
    public static void showSettingsPage(final String stsFlag)
    {
        m_instance.showSettingsPage_p(stsFlag);
    }
    
    private void startApkFile_p(final String filename)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent); 
    }

    public static void startApkFile(final String filename)
    {
        m_instance.startApkFile_p(filename);
    }
   
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
   
    public static void getSdCardPath(final String path)
    {
        // The path argument is ignored; the external storage root is sent back through the native
        // callback rather than returned.
        final String sdCardPath = Environment.getExternalStorageDirectory().toString();
        MainActivityJavaNatives.sendSdCardPath(sdCardPath);
    }
    
    
    // We will check specific custom package to serve external SDK for Tozed POS
    private boolean checkPackage(String pkg)
    {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent().setPackage(pkg);
        // At least one resolved activity counts as installed; a null or empty list counts as not
        // installed.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (infos == null || infos.size()<1)
        {
            return false;        
        }
        return true;
    }
    
    private void startNewExternalServiceActivity()
    { 
          Intent intent = getPackageManager().getLaunchIntentForPackage("com.telpo.tps550.api.demo");
          // getLaunchIntentForPackage returns null when the package is absent or has no launcher
          // activity; that case is only reported through the log callback.
          if (intent == null)
          {
              MainActivityJavaNatives.sendLogMessage("NO_INTENT_FOR_START_SERVICE");
              return;
          } 
          
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);      
    }         
   
    // Slot to start custom package to serve external SDK for Tozed POS
    public static void startExternalService(final String p)
    { 
         // The argument is ignored; this launches the same package that checkSdkServiceInstalled
         // looks for.
         m_instance.startNewExternalServiceActivity();
    }    
   
    // Slot to check package to serve external SDK for Tozed POS
    public static void checkSdkServiceInstalled(final String p)
    {
        final boolean installed = m_instance.checkPackage("com.telpo.tps550.api.demo");
        final String installedResult = installed?"1":"0";
        MainActivityJavaNatives.sendCheckSdkServiceInstalledResult(installedResult);
    }
}
