/*
 * Qt-backed Android service plus a static starter that builds an explicit intent for this class,
 * starts it from the given Context, and logs each step and the returned component name under one
 * tag.
 */
package ru.quaralix.cachboxtouch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

public class CashboxCoreService extends QtService {
    public static void startCashboxCore(Context ctx) {
        Log.i("tag", "Starting CashboxCoreService");

        Log.i("tag", "Context");
        Log.i("tag", ctx.toString());

        Log.i("tag", "Creating intent");
        final Intent intent = new Intent(ctx, CashboxCoreService.class);
        Log.i("tag", "Intent");
        Log.i("tag", intent.toString());

        Log.i("tag", "Starting service");
        final ComponentName cn = ctx.startService(intent);
        Log.i("tag", "Component");
        Log.i("tag", cn.toString());
        Log.i("tag", "CashboxCoreService started");
    }
}
