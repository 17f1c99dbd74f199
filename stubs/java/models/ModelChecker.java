// Stand-in for the vendor list of headset models with spatial audio (not served). Without the
// list no model counts as supported, so only models of app.lookup.ModelCatalog get the effect.
package models;

public final class ModelChecker {
    private ModelChecker() {
    }

    public static boolean isSupportedModel(String deviceId) {
        return false;
    }
}
