/*
 * Launches MainActivity under Robolectric and checks each static entry point in two ways: through
 * the shadow application's queues of started services and activities, and through the callbacks
 * recorded in place of native code. The launch method runs before every test. It empties the
 * recorded callbacks and starts the activity from the app's own launcher intent, so each test sees
 * only what it caused.
 */
package ru.quaralix.cachboxtouch;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the package whose launcher activity the service check looks for. The last test
     * installs it in the shadow package manager.
     */
    private static final String SDK_SERVICE = "com.telpo.tps550.api.demo";
    private Application app;
    private ShadowApplication shadowApp;
    private Activity launched;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The callback list is static and shared by every test, so it must be emptied here, or
        // earlier tests' calls would leak into later assertions.
        ShadowMainActivityJavaNatives.calls.clear();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is resolved from the manifest's launcher intent instead of being
        // named, so the first test checks which class the manifest really launches.
        launched = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void launcherIntentCreatesMainActivity() {
        assertEquals(MainActivity.class, launched.getClass());
    }

    @Test
    public void startBoxServicesStartsTheFourServicesInOrder() {
        // getNextStartedService pops services in start order, so the four assertions also check
        // the order.
        MainActivity.startBoxServices("");
        assertEquals(AppBusService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(FrCoreService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(FrHttpService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(FrPrintService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void showSettingsPageOpensEachKnownPageInANewTaskAndNothingElse() {
        // Each pair is a page name and the settings action it must open. "eth" opens the general
        // settings page.
        String[][] pages = {{"date", Settings.ACTION_DATE_SETTINGS}, {"wifi", Settings.ACTION_WIFI_SETTINGS}, {"eth", Settings.ACTION_SETTINGS}};
        for (String[] page : pages) {
            MainActivity.showSettingsPage(page[0]);
            Intent opened = shadowApp.getNextStartedActivity();
            assertEquals(page[1], opened.getAction());
            // Comparing the whole flags value means no flag besides NEW_TASK may be set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        }
        // A name outside the known pages must start nothing, as the null below asserts.
        MainActivity.showSettingsPage("bluetooth");
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void startApkFileOpensThePackageInstaller() {
        MainActivity.startApkFile("/sdcard/update.apk");
        Intent opened = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), opened.getData());
        assertEquals("application/vnd.android.package-archive", opened.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
    }

    @Test
    public void getSdCardPathSendsTheExternalStoragePath() {
        MainActivity.getSdCardPath("");
        // Exactly one callback must arrive, carrying Robolectric's external storage path.
        assertEquals(Collections.singletonList("sendSdCardPath(" + Environment.getExternalStorageDirectory() + ")"), ShadowMainActivityJavaNatives.calls);
    }

    @Test
    public void sdkServiceIsReportedAndStartedOnlyOnceInstalled() {
        // The package is not installed yet, so the check reports 0 and the start attempt only logs
        // NO_INTENT_FOR_START_SERVICE, with no activity started.
        MainActivity.checkSdkServiceInstalled("");
        MainActivity.startExternalService("");
        assertNull(shadowApp.getNextStartedActivity());

        ComponentName main = new ComponentName(SDK_SERVICE, SDK_SERVICE + ".MainActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(main);
        // getLaunchIntentForPackage looks for a MAIN/LAUNCHER filter, so after this the package
        // has a launch intent, and the second check reports 1.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        MainActivity.checkSdkServiceInstalled("");
        MainActivity.startExternalService("");

        assertEquals(Arrays.asList("sendCheckSdkServiceInstalledResult(0)", "sendLogMessage(NO_INTENT_FOR_START_SERVICE)",
                "sendCheckSdkServiceInstalledResult(1)"), ShadowMainActivityJavaNatives.calls);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // Only the NEW_TASK bit is masked and checked, so other flags on the launch intent are
        // allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
