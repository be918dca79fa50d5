/*
 * Starts this Qt-based Android service from any Context through an explicit intent, logging each
 * step under the tag "tag".
 */
package com.quaralix.appbus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

public class CashboxCoreService extends QtService {

    /**
     * The intent names this class directly, so Android starts this app's own service rather than
     * resolving a target by action.
     */
    public static void startCashboxCore(Context ctx) {
        Log.i("tag", "Starting CashboxCoreService");
        Log.i("tag", "Context");
        Log.i("tag", ctx.toString());
        Log.i("tag", "Creating intent");
        Intent intent = new Intent(ctx, CashboxCoreService.class);
        Log.i("tag", "Intent");
        Log.i("tag", intent.toString());
        Log.i("tag", "Starting service");
        ComponentName componentName = ctx.startService(intent);
        Log.i("tag", "Component");
        Log.i("tag", componentName.toString());
        Log.i("tag", "CashboxCoreService started");
    }
}
