package synergy;

/**
 * Told when the local or the remote device's desktop mirror switch changes.
 */
public interface DesktopSwitchListener {
    void onLocalSwitchChanged(boolean isOpen);

    void onRemoteSwitchChanged(boolean isOpen);
}
