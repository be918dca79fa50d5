/*
 * Qt-backed Android service plus a static starter that builds an explicit intent for this class
 * and starts it from the given Context, logging every step under one tag. Context.startService
 * returns null when no matching service exists, and that is logged as CN=NULL instead of a
 * component name.
 */
package ru.quaralix.cachboxtouch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

public class AppBusService extends QtService {
    public static void startAppBusService(Context ctx) {
        Log.i("BUS_STARTER", "Starting Appbus");

        Log.i("BUS_STARTER", "Context");
        Log.i("BUS_STARTER", ctx.toString());

        Log.i("BUS_STARTER", "Creating intent");
        Intent intent = new Intent(ctx, AppBusService.class);
        Log.i("BUS_STARTER", "Intent");
        Log.i("BUS_STARTER", intent.toString());

        Log.i("BUS_STARTER", "Starting service");
        final ComponentName cn = ctx.startService(intent);
        Log.i("BUS_STARTER", "Component");

        if (cn == null){
           Log.i("BUS_STARTER", "CN=NULL");
        } else {
           Log.i("BUS_STARTER", "CN=" + cn.toString());
           Log.i("BUS_STARTER", "Appbus started");
        }
    }
}
