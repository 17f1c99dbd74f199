// Stand-in for the vendor framework's lite-mode query (MiuiSdkHelper.isMiuiLite): a build that is
// not the vendor's has neither the lite mode nor a device marked lite.
package lite;

public class MiuiLite {
    public static boolean isLiteMode() {
        return false;
    }

    public static boolean isLiteDevice() {
        return false;
    }
}
