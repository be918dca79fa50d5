/*
 * Calls every static starter with the application context. It then pops the shadow application's
 * started-service queue in call order to check that each starter started its own class. Two
 * CashboxCoreService classes live in different packages, so the comparison uses full class names
 * to tell them apart.
 */
package ru.quaralix.cachboxtouch;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartersTest {

    @Test
    public void eachStarterStartsItsOwnService() {
        Application app = RuntimeEnvironment.getApplication();
        AppBusService.startAppBusService(app);
        FrCoreService.startFrCoreService(app);
        FrHttpService.startFrHttpService(app);
        FrPrintService.startFrPrintService(app);
        CashboxCoreService.startCashboxCore(app);
        com.quaralix.appbus.CashboxCoreService.startCashboxCore(app);
        TozedPrinterService.startTozedPrinterService(app);
        for (Class<?> service : new Class<?>[] {AppBusService.class, FrCoreService.class, FrHttpService.class, FrPrintService.class,
                CashboxCoreService.class, com.quaralix.appbus.CashboxCoreService.class, TozedPrinterService.class}) {
            assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }
}
