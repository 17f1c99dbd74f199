// Stand-in for the vendor component runtime's Application hook: d(app) from attachBaseContext
// builds the component managers named by the Application's AppComponentManagerConfig annotation
// (its domain, and one sub-manager per ComponentConfiguration class) and runs the first stages;
// m() from the end of onCreate runs the created stages; the first activity and the main thread's
// first idle run the later ones (AppTime stages 1-8). A later Application (a later test's process)
// gets managers of its own, built for it; the stages run in the first Application only, and those
// it has not reached are dropped with it.
package miuix.arch.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Annotation;

public final class AppCallbackMediator {
    private static final String TAG = "AppCallbackMediator";
    private static final String CONFIG_ANNOTATION = "miuix.arch.component.AppComponentManagerConfig";

    private static Application application;
    private static AppComponentManager root;
    private static int stage;

    private AppCallbackMediator() {
    }

    /** From Application.attachBaseContext: builds the managers and runs stages 1-2. */
    public static synchronized void d(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            stage = 8;
        }
        application = app;
        String domain = app.getPackageName();
        Class<?>[] subConfigs = new Class<?>[0];
        for (Annotation a : app.getClass().getAnnotations()) {
            if (CONFIG_ANNOTATION.equals(a.annotationType().getName())) {
                try {
                    domain = (String) a.annotationType().getMethod("domain").invoke(a);
                    subConfigs = (Class<?>[]) a.annotationType().getMethod("subComponentManagerConfig").invoke(a);
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "unreadable " + CONFIG_ANNOTATION, e);
                }
            }
        }
        root = AppComponentManager.register(domain, app, null);
        for (Class<?> c : subConfigs) {
            try {
                ComponentConfiguration config = (ComponentConfiguration) c.getDeclaredConstructor().newInstance();
                root.addSubManager(AppComponentManager.register(config.getComponentManagerDomain(), app, config));
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "component configuration " + c.getName() + " not created", e);
            }
        }
        app.registerActivityLifecycleCallbacks(new FirstActivityCallbacks());
        runTo(2);
    }

    /** From the end of Application.onCreate: runs stages 3-4, and 8 at the main thread's first idle. */
    public static synchronized void m() {
        if (root == null) {
            return;
        }
        runTo(4);
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.getQueue().addIdleHandler(() -> {
                runTo(8);
                return false;
            });
        }
    }

    private static synchronized void runTo(int last) {
        while (root != null && stage < last) {
            stage++;
            root.onStage(stage);
        }
    }

    private static final class FirstActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            runTo(5);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            runTo(7);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
