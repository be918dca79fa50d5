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

public class FrHttpService extends QtService {
    public static void startFrHttpService(Context ctx) {
        Log.i("FRHTTP_STARTER", "Starting FrHttp");

        Log.i("FRHTTP_STARTER", "Context");
        Log.i("FRHTTP_STARTER", ctx.toString());

        Log.i("FRHTTP_STARTER", "Creating intent");
        Intent intent = new Intent(ctx, FrHttpService.class);
        Log.i("FRHTTP_STARTER", "Intent");
        Log.i("FRHTTP_STARTER", intent.toString());

        Log.i("FRHTTP_STARTER", "Starting service");
        final ComponentName cn = ctx.startService(intent);
        Log.i("FRHTTP_STARTER", "Component");

        // startService returns null when the system finds no such service, for example one not
        // declared in the manifest.
        if (cn == null){
           Log.i("FRHTTP_STARTER", "CN=NULL");
        } else {
           Log.i("FRHTTP_STARTER", "CN=" + cn.toString());
           Log.i("FRHTTP_STARTER", "FrHTTP started");
        }
    }
}
