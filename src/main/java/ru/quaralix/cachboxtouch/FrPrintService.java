/*
 * Qt-backed Android service plus a static starter that starts it from any Context through an
 * explicit intent, logging every step under one tag. MainActivity.startBoxServices starts it as
 * well, without logging.
 */
package ru.quaralix.cachboxtouch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

public class FrPrintService extends QtService {
    public static void startFrPrintService(Context ctx) {
        Log.i("FRPRINT_STARTER", "Starting FrHttp");

        Log.i("FRPRINT_STARTER", "Context");
        Log.i("FRPRINT_STARTER", ctx.toString());

        Log.i("FRPRINT_STARTER", "Creating intent");
        Intent intent = new Intent(ctx, FrPrintService.class);
        Log.i("FRPRINT_STARTER", "Intent");
        Log.i("FRPRINT_STARTER", intent.toString());

        Log.i("FRPRINT_STARTER", "Starting service");
        final ComponentName cn = ctx.startService(intent);
        Log.i("FRPRINT_STARTER", "Component");

        // startService returns null when the system finds no such service, for example one not
        // declared in the manifest.
        if (cn == null){
           Log.i("FRPRINT_STARTER", "CN=NULL");
        } else {
           Log.i("FRPRINT_STARTER", "CN=" + cn.toString());
           Log.i("FRPRINT_STARTER", "FrHTTP started");
        }
    }
}
