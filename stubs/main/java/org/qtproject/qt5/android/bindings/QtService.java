// Stand-in for Qt for Android's Java binding, which no registry serves. The real class loads the
// Qt C++ app into the service; this one is a plain Service so that the project's code runs.
package org.qtproject.qt5.android.bindings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QtService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
