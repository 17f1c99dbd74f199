/*
 * Declares a Hilt entry point installed in the activity component. Calling
 * injectAppCirculateActivity with an activity instance fills in the members that Hilt injects into
 * AppCirculateActivity.
 */
package app.circulate.injection;

import com.miui.circulateplus.world.appcirculate.AppCirculateActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AppCirculateActivity.class
)
@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
public interface AppCirculateActivityEntryPoint {
    void injectAppCirculateActivity( AppCirculateActivity appCirculateActivity);
}
