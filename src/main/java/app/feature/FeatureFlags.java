/*
 * A single switch whose isEnabled returns true on every call.
 */
package app.feature;

public final class FeatureFlags {
    public boolean isEnabled() {
        return true;
    }
}
