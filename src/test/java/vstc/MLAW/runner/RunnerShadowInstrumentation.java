/*
 * Shadows Instrumentation so that a bound or started app service is built through Robolectric the
 * first time it is reached, then kept in a static map keyed by class name, so later binds, starts
 * and stops reach the same instance. A bind records its intent and hands back the binder from the
 * service's own onBind. startCommand skips an intent recorded that way and otherwise calls
 * onStartCommand. stop destroys the service and forgets it. The static app field has to be set
 * before any service can be found.
 */
package vstc.MLAW.runner;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;

/**
 * For the runner: a service of the app that is bound or started is created then, as
 * Android would, and a bind hands over the binder that the service's onBind returns.
 */
@Implements(Instrumentation.class)
public class RunnerShadowInstrumentation extends ShadowInstrumentation {
    static Application app;
    private static final Map<String, ServiceController<? extends Service>> running =
            new HashMap<String, ServiceController<? extends Service>>();
    /**
     * Shared by all services and pre-incremented, so the first start gets id 1 and the next gets
     * 2.
     */
    private static int startId;
    /** Robolectric also lists a bound service's intent among the started ones: those are left out. */
    private static final java.util.Set<Intent> bound =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Intent, Boolean>());

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        // Recorded before the lookup, so startCommand skips this intent even when no service can
        // be built for it.
        bound.add(intent);
        ServiceController<? extends Service> sc = service(intent);
        if (sc == null) {
            // Falls back to Robolectric's own handling when the intent resolves to no component or
            // no loadable class.
            return super.getServiceConnectionDataWrapper(intent);
        }
        IBinder binder = sc.get().onBind(intent);
        return new ServiceConnectionDataWrapper(component(intent), binder);
    }

    static void startCommand(Intent intent) {
        // Matches by identity, and removal means the intent is skipped once; a later start with
        // the same object goes through.
        if (bound.remove(intent)) {
            return;
        }
        ServiceController<? extends Service> sc = service(intent);
        if (sc != null) {
            sc.get().onStartCommand(intent, 0, ++startId);
        }
    }

    static void stop(Intent intent) {
        ComponentName cn = component(intent);
        ServiceController<? extends Service> sc = cn == null ? null : running.remove(cn.getClassName());
        if (sc != null) {
            System.out.println("  stop service " + cn.getClassName());
            sc.destroy();
        }
    }

    private static ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        // Implicit intents are resolved through the package manager, and null comes back when
        // nothing matches.
        android.content.pm.ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }

    private static ServiceController<? extends Service> service(Intent intent) {
        ComponentName cn = component(intent);
        if (cn == null || app == null) {
            return null;
        }
        ServiceController<? extends Service> sc = running.get(cn.getClassName());
        if (sc == null) {
            try {
                Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
                System.out.println("  create service " + cls.getName());
                sc = Robolectric.buildService(cls, intent);
                // Stored before create(), so a lookup made while the service is being created
                // finds this controller.
                running.put(cn.getClassName(), sc);
                sc.create();
            } catch (ClassNotFoundException e) {
                System.out.println("  !! no such service in the build: " + cn.getClassName());
                // The miss is not cached, so each later lookup tries the class again.
                return null;
            }
        }
        return sc;
    }
}
