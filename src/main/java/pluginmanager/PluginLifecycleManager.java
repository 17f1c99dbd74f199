/*
 * Tracks which plugin names are bound and destroys all plugins once the last one unbinds. bind and
 * unbind only post messages to a private HandlerThread. So every change to the set and every
 * destroyAll call run in posting order on that one thread, not on the caller's. The handler holds
 * the manager weakly and drops messages once the manager is gone.
 */
package pluginmanager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import circulate.logutil.CirculateLog;
import plugin.PluginLifecycle;
import plugin.PluginManager;

public class PluginLifecycleManager implements PluginLifecycle {
    private static class LifecycleHandler extends Handler {
        private final WeakReference<PluginLifecycleManager> ownerRef;

        private LifecycleHandler(PluginLifecycleManager owner, Looper looper) {
            super(looper);
            // Weak, so a queued message does not by itself keep the manager reachable.
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message message) {
            PluginLifecycleManager manager = this.ownerRef.get();
            if (manager == null) {
                return;
            }

            Object obj = message.obj;
            // A payload that is not a String, null included, becomes a null plugin name.
            String str = null;
            if (obj instanceof String) {
                str = (String) obj;
            }

            // 1 and 2 bind a plugin, 3 unbinds it
            switch (message.what) {
                // This class posts only 2 and 3; 1 is handled exactly like 2.
                case 1:
                case 2:
                    manager.onBind(str);
                    return;
                case 3:
                    manager.onUnbind(str);
                    return;
                // Any other code goes to the base Handler, whose handleMessage does nothing.
                default:
                    super.handleMessage(message);
                    return;
            }
        }
    }

    private final HandlerThread thread = new HandlerThread(PluginLifecycleManager.class
            .getSimpleName());
    private final Handler handler;

    private PluginManager pluginManager;
    /**
     * Set semantics ignore duplicates, so binding one name twice needs only one unbind to remove
     * it; forEach walks a snapshot.
     */
    private final Set<String> boundPlugins = new CopyOnWriteArraySet<>();

    public PluginLifecycleManager(Context context) {
        this.pluginManager = PluginManager.getInstance(context);
        thread.start();
        handler = new LifecycleHandler(this, thread.getLooper());
    }

    private void onBind(String plugin) {
        boundPlugins.add(plugin);
        CirculateLog.i(PluginLifecycleManager.class.getSimpleName(),
                "bind :" + plugin);
        // Logs every name bound so far, not just the new one.
        boundPlugins.forEach(PluginLifecycleManager::logConnection);
    }

    private void onUnbind(String plugin) {
        if (boundPlugins.contains(plugin)) {
            boundPlugins.remove(plugin);
        }

        // Example: bind a, bind b, unbind a keeps plugins alive; a later unbind b empties the set
        // and destroys them.
        if (!releaseIfUnused()) {
            CirculateLog.i(PluginLifecycleManager.class.getSimpleName(),
                    "unbind connection but keep plugin alive");
        }
    }

    private static void logConnection(String plugin) {
        CirculateLog.i(PluginLifecycleManager.class.getSimpleName(),
                "conn: " + plugin);
    }

    /**
     * Returns true whenever nothing is bound, even with no plugin manager; unbinding a never-bound
     * name while the set is empty still calls destroyAll.
     */
    private boolean releaseIfUnused() {
        if (!boundPlugins.isEmpty()) {
            return false;
        }

        if (pluginManager != null) {
            CirculateLog.i(PluginLifecycleManager.class.getSimpleName(),
                    "removePlugin");
            pluginManager.destroyAll();
        }

        return true;
    }

    @Override
    public void bind(String device) {
        CirculateLog.i(PluginLifecycleManager.class.getSimpleName(),
                "bindPlugin");
        // Posted rather than run inline, so the handler queue keeps binds and unbinds in call
        // order.
        handler.obtainMessage(2, device).sendToTarget();
    }

    @Override
    public void unbind(String device) {
        CirculateLog.i(PluginLifecycleManager.class.getSimpleName(),
                "unbindPlugin");
        handler.obtainMessage(3, device).sendToTarget();
    }
}
