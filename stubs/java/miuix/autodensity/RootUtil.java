// Stand-in for the vendor UI library's root check: the host is not a rooted device.
package miuix.autodensity;

public class RootUtil {
    public static boolean isDeviceRooted() {
        return false;
    }
}
