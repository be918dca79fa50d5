// Stand-in for the host: Android launches the app, then each call of -Dcalls is made as Qt's C++
// side makes it through JNI, or sent as another app's broadcast. Run it with
// mvn -B -q test -Dtest=CashboxTouchHost -Dcalls='CALL;CALL;...' (see README).
package ru.quaralix.cachboxtouch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashboxTouchHost {
    private final File out = new File("target/host");
    private final Set<String> services = new HashSet<>();
    private Application app;
    private int saved;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        out.mkdirs();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        System.out.println("launched: " + launch.getComponent().flattenToShortString());
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            try {
                call(call.split("\\|", -1));
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            try {
                results();
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
        }
    }

    private void call(String[] parts) throws Exception {
        if (parts[0].equals("PRINT_STRING") || parts[0].equals("PRINT_BMP")) {
            Intent intent = new Intent("ru.quaralix.tozed.action." + parts[0]);
            if (parts[0].equals("PRINT_STRING")) {
                intent.putExtra("STR_FOR_PRINT", parts[1]);
            } else {
                intent.putExtra("BMP_FOR_PRINT", Files.readAllBytes(Paths.get(parts[1])));
            }
            // The broadcast is sent from the app's own context, although it stands for one sent by
            // another app.
            app.sendBroadcast(intent);
            return;
        }
        int dot = parts[0].lastIndexOf('.');
        String className = parts[0].substring(0, dot);
        Class<?> type = Class.forName(className.contains(".") ? className : "ru.quaralix.cachboxtouch." + className);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(parts[0].substring(dot + 1)) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            Object[] values = new Object[params.length];
            int next = 0;
            for (int i = 0; i < params.length; i++) {
                if (params[i] == Context.class) {
                    values[i] = app;
                } else if (next < args.length) {
                    values[i] = value(params[i], args[next++]);
                } else {
                    next = -1;
                    break;
                }
            }
            if (next != args.length) {
                continue;
            }
            Object returned = method.invoke(null, values);
            if (returned instanceof byte[]) {
                System.out.println("returned: " + ((byte[]) returned).length + " bytes, saved to " + save((byte[]) returned, "bin"));
            } else if (method.getReturnType() != void.class) {
                System.out.println("returned: " + returned);
            }
            return;
        }
        throw new NoSuchMethodException(parts[0] + " with " + args.length + " args");
    }

    private static Object value(Class<?> type, String arg) throws Exception {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(arg);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        if (type == byte[].class) {
            return Files.readAllBytes(Paths.get(arg));
        }
        return arg;
    }

    /** Lets Android deliver what is queued, creates each newly started service, then prints what happened. */
    private void results() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service started: " + started.getComponent().flattenToShortString());
            // Each service class is created and given startCommand only on its first start, always
            // with flags 0 and start id 1; Android would call onStartCommand again for every later
            // start of a running service, each time with a new start id, while here later starts
            // are only printed.
            if (services.add(started.getComponent().getClassName())) {
                Class<? extends android.app.Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class);
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        // Started activities are only printed and never launched, unlike Android, which would
        // create them.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (String callback : ShadowMainActivityJavaNatives.calls) {
            System.out.println("qt got: " + callback);
        }
        ShadowMainActivityJavaNatives.calls.clear();
        for (Object job : ShadowPrinter.printed) {
            if (job instanceof String) {
                System.out.println("printer got: text \"" + job + "\"");
            } else {
                ByteBuffer header = ByteBuffer.wrap((byte[]) job).order(ByteOrder.LITTLE_ENDIAN);
                System.out.println("printer got: bmp " + header.getInt(18) + "x" + header.getInt(22) + ", saved to " + save((byte[]) job, "bmp"));
            }
        }
        ShadowPrinter.printed.clear();
    }

    private String save(byte[] bytes, String extension) throws Exception {
        File file = new File(out, ++saved + "." + extension);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }
}
