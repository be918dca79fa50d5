// Stand-in for Qt for Android's Java binding, which no registry serves. The real class loads the
// Qt C++ app; this one is a plain Activity so that the project's code runs.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
