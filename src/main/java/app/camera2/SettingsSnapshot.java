/*
 * Four int settings, with a clone that copies all of them into a new object that shares nothing
 * with the original, since every field is primitive.
 */
package app.camera2;

public final class SettingsSnapshot {
    public int mode;
    public int zoom;
    public int quality;
    public int flash;

    @Override
    public final Object clone() {
        SettingsSnapshot snapshot = new SettingsSnapshot();
        snapshot.mode = this.mode;
        snapshot.zoom = this.zoom;
        snapshot.quality = this.quality;
        snapshot.flash = this.flash;
        return snapshot;
    }
}
