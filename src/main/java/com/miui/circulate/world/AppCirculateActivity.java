/*
 * Empty subclass that exposes the appcirculate AppCirculateActivity under this package, annotated
 * as requiring API level Q or higher.
 */
package com.miui.circulate.world;

import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class AppCirculateActivity extends com.miui.circulateplus.world.appcirculate.AppCirculateActivity {
}
