/*
 * Keeps one WindowConfig per context in a static map keyed by the context's int hash code, with a
 * lazily created shared registry. Entries stay until release is called with the same context. Two
 * contexts with equal hash codes share one config.
 */
package view;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class ContextRegistry {
    private static ConcurrentHashMap instance = new ConcurrentHashMap();
    private static volatile ContextRegistry cache = null;

    public static ContextRegistry getInstance() {
        if (cache == null) {
            synchronized (ContextRegistry.class) {
                if (cache == null) {
                    cache = new ContextRegistry();
                }
            }
        }
        return cache;
    }

    public WindowConfig obtain(Context ctx, WindowConfig.Params callback) {
        if (ctx != null) {
            int key = ctx.hashCode();

            WindowConfig viewManager;
            // The key is autoboxed to Integer, so lookup compares hash values, not context
            // identity.
            if ((viewManager = (WindowConfig)instance.get(key)) == null) {
                viewManager = new WindowConfig();
                this.instance.put(key, viewManager);
            }

            // The callback is replaced on every obtain, so the most recent caller's callback wins.
            viewManager.setCallback(callback);
            return viewManager;
        } else {
            return null;
        }
    }

    /**
     * A null context throws NullPointerException here, although obtain returns null for it.
     */
    public void release(Context ctx) {
        this.instance.remove(ctx.hashCode());
    }
}
