// Stand-in for the vendor framework's miui.os.Build: the build flags the code reads. A build that
// is not the vendor's is neither international, development nor stable; the device name and
// model come from android.os.Build, the tablet flag from the build characteristics property.
package miui.os;

import android.os.SystemProperties;

import java.util.Locale;

public class Build {
    public static final String DEVICE = android.os.Build.DEVICE;
    public static final String MARKET_NAME = android.os.Build.MODEL;
    public static final boolean IS_TABLET =
            SystemProperties.get("ro.build.characteristics", "").contains("tablet");
    public static final boolean IS_INTERNATIONAL_BUILD = false;
    public static final boolean IS_DEVELOPMENT_VERSION = false;
    public static final boolean IS_STABLE_VERSION = false;
    /** The vendor UI version; a build that is not the vendor's has none. */
    public static final int MIUI_VERSION_CODE = 0;

    /** Read by reflection (webview SystemInfo): the country of the default locale. */
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }
}
