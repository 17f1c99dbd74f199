/*
 * Looks up bundles by capability or key, and integer values by key.
 */
package app.handoff;

import android.os.Bundle;

public interface RemoteBundleSource {
    Bundle getBundleById(int capability);
    Bundle getBundleByKey(String key);
    int getIntValue(String key);
}
