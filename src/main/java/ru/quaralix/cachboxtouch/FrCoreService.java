/*
 * Qt-backed Android service plus a static starter that builds an explicit intent for this class
 * and starts it from the given Context, logging each step. MainActivity.startBoxServices also
 * starts this service, but without logging.
 */
package ru.quaralix.cachboxtouch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

public class FrCoreService extends QtService {
    public static void startFrCoreService(Context ctx) {
        Log.i("CORE_STARTER", "Starting FrCore");

        Log.i("CORE_STARTER", "Context");
        Log.i("CORE_STARTER", ctx.toString());

        Log.i("CORE_STARTER", "Creating intent");
        Intent intent = new Intent(ctx, FrCoreService.class);
        Log.i("CORE_STARTER", "Intent");
        Log.i("CORE_STARTER", intent.toString());

        Log.i("CORE_STARTER", "Starting service");
        final ComponentName cn = ctx.startService(intent);
        Log.i("CORE_STARTER", "Component");

        // startService returns null when the system finds no such service, for example one not
        // declared in the manifest.
        if (cn == null){
           Log.i("CORE_STARTER", "CN=NULL");
        } else {
           Log.i("CORE_STARTER", "CN=" + cn.toString());
           Log.i("CORE_STARTER", "FrCore started");
        }
    }
}
