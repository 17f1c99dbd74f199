// Stand-in for the vendor material library's entry point. The vendor's system materials are not
// present here, so materials are reported unsupported; applying one sets its fill color, if any.
package material;

import android.content.Context;
import android.view.View;

public class MaterialHelper {
    public static boolean isSupported() {
        return false;
    }

    public static boolean isEnabled(Context context) {
        return false;
    }

    public static void applyMaterial(View view, MaterialConfig config) {
        applyMaterialColor(view, config.getColorInfo());
    }

    public static void applyMaterialColor(View view, MaterialConfig.ColorInfo colorInfo) {
        if (colorInfo != null) {
            view.setBackgroundColor(ResourceUtils.getColor(view.getContext(), colorInfo.colorValue));
        }
    }
}
