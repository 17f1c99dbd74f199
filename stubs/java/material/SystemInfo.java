// Stand-in for the vendor material library's system version; 0 when the vendor system is absent.
package material;

public class SystemInfo {
    public static int getVersion() {
        return 0;
    }
}
