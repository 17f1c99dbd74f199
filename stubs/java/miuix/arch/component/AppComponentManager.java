// Stand-in for the vendor component runtime's manager: one per domain, built from a
// ComponentConfiguration. It runs the start-up tasks of each stage (AppTime) and the event tasks on
// the component delegates ($AppComponent classes) the configuration names: a start-up task calls
// performTask(app, taskId), an event task callTask(app, name or taskId, data). The delegates and
// tasks are the tree's AppComponentDelegate and Task, reached by reflection.
package miuix.arch.component;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppComponentManager {
    private static final String TAG = "AppComponentManager";
    private static final Map<String, AppComponentManager> MANAGERS = new ConcurrentHashMap<>();
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AppComponentManager");
        t.setDaemon(true);
        return t;
    });

    private final String domain;
    private final Application app;
    private final boolean mainProcess;
    private final Map<String, ?> delegates;
    private final Map<Integer, ? extends List<?>> mainTasks;
    private final Map<Integer, ? extends Map<Integer, ? extends List<?>>> backgroundTasks;
    private final Map<String, ?> eventTasks;
    private final List<AppComponentManager> subManagers = new ArrayList<>();

    AppComponentManager(String domain, Application app, ComponentConfiguration config) {
        this.domain = domain;
        this.app = app;
        this.mainProcess = isMainProcess(app);
        this.delegates = config == null ? new TreeMap<String, Object>() : config.createAppComponentDelegates();
        this.mainTasks = config == null ? new TreeMap<Integer, List<?>>() : config.createMainComponentInitMap();
        this.backgroundTasks = config == null
                ? new TreeMap<Integer, Map<Integer, List<?>>>() : config.createBackgroundComponentInitMap();
        this.eventTasks = config == null ? new TreeMap<String, Object>() : config.createOnEventTaskMap();
    }

    static AppComponentManager register(String domain, Application app, ComponentConfiguration config) {
        AppComponentManager manager = new AppComponentManager(domain, app, config);
        MANAGERS.put(domain, manager);
        return manager;
    }

    void addSubManager(AppComponentManager sub) {
        subManagers.add(sub);
    }

    /** The manager of the domain, or null when none was started. */
    public static AppComponentManager get(String domain) {
        return domain == null ? null : MANAGERS.get(domain);
    }

    /** get(domain) */
    public static AppComponentManager m(String domain) {
        return get(domain);
    }

    public String getDomain() {
        return domain;
    }

    /** Runs the start-up tasks of the stage: main-thread ones here, background ones in order. */
    void onStage(int stage) {
        if (mainTasks != null) {
            List<?> tasks = mainTasks.get(stage);
            if (tasks != null) {
                for (Object task : tasks) {
                    performTask(task);
                }
            }
        }
        if (backgroundTasks != null) {
            for (Map<Integer, ? extends List<?>> group : backgroundTasks.values()) {
                final List<?> tasks = group == null ? null : group.get(stage);
                if (tasks != null) {
                    BACKGROUND.execute(() -> {
                        for (Object task : tasks) {
                            performTask(task);
                        }
                    });
                }
            }
        }
        for (AppComponentManager sub : subManagers) {
            sub.onStage(stage);
        }
    }

    public void sendBroadcastEvent(String event) {
        sendBroadcastEvent(event, null, null);
    }

    public void sendBroadcastEvent(String event, Bundle data) {
        sendBroadcastEvent(event, data, null);
    }

    /**
     * Runs the event's tasks with the data. Each Bundle a task returns goes to the callback's
     * onReply(taskName, event, domain, reply); onBroadcastComplete follows the last.
     */
    public void sendBroadcastEvent(String event, Bundle data, Object callback) {
        for (Object task = eventTasks == null ? null : eventTasks.get(event); task != null;
                task = field(task, "next")) {
            Object reply = callTask(task, data);
            if (callback != null && (reply == null || reply instanceof Bundle)) {
                invoke(callback, "onReply", new Class<?>[] {String.class, String.class, String.class, Bundle.class},
                        taskName(task), event, domain, reply);
            }
        }
        for (AppComponentManager sub : subManagers) {
            sub.sendBroadcastEvent(event, data, null);
        }
        if (callback != null) {
            invoke(callback, "onBroadcastComplete", new Class<?>[0]);
        }
    }

    /** sendBroadcastEvent(event) */
    public void I(String event) {
        sendBroadcastEvent(event);
    }

    /** sendBroadcastEvent(event, data) */
    public void J(String event, Bundle data) {
        sendBroadcastEvent(event, data);
    }

    /** sendBroadcastEvent(event, data, callback) */
    public void K(String event, Bundle data, Object callback) {
        sendBroadcastEvent(event, data, callback);
    }

    /** Calls the named method of a component with the data and returns its result. */
    public Object callTask(String component, String method, Object data) {
        Object delegate = delegates == null ? null : delegates.get(component);
        if (delegate == null) {
            Log.w(TAG, domain + ": no component " + component);
            return null;
        }
        return invokeDelegate(delegate, "callTask",
                new Class<?>[] {Object.class, String.class, Object.class}, app, method, data);
    }

    private void performTask(Object task) {
        Boolean multiProcess = field(task, "multiProcess");
        if (!mainProcess && !Boolean.TRUE.equals(multiProcess)) {
            return;
        }
        Object delegate = delegates == null ? null : delegates.get(field(task, "namespace"));
        Integer taskId = field(task, "taskId");
        if (delegate == null || taskId == null) {
            Log.w(TAG, domain + ": no component for task " + taskName(task));
            return;
        }
        invokeDelegate(delegate, "performTask", new Class<?>[] {Object.class, int.class}, app, taskId);
    }

    private Object callTask(Object task, Object data) {
        Boolean multiProcess = field(task, "multiProcess");
        if (!mainProcess && !Boolean.TRUE.equals(multiProcess)) {
            return null;
        }
        return callTask((String) field(task, "namespace"), taskName(task), data);
    }

    private static String taskName(Object task) {
        String name = field(task, "name");
        Integer taskId = field(task, "taskId");
        return name != null && !name.isEmpty() ? name : String.valueOf(taskId);
    }

    private Object invokeDelegate(Object delegate, String method, Class<?>[] types, Object... args) {
        try {
            Method m = find(delegate.getClass(), method, types);
            if (m == null) {
                Log.w(TAG, domain + ": " + delegate.getClass().getName() + " has no " + method);
                return null;
            }
            return m.invoke(delegate, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Log.w(TAG, domain + ": " + method + " failed in " + delegate.getClass().getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, domain + ": " + method + " not reachable in " + delegate.getClass().getName(), e);
        }
        return null;
    }

    private static void invoke(Object target, String method, Class<?>[] types, Object... args) {
        Method m = find(target.getClass(), method, types);
        if (m == null) {
            return;
        }
        try {
            m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, method + " failed", e);
        }
    }

    private static Method find(Class<?> c, String name, Class<?>[] types) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // Looks in the superclass.
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean isMainProcess(Application app) {
        if (app == null) {
            return true;
        }
        String process = Application.getProcessName();
        return process == null || process.equals(app.getPackageName());
    }
}
