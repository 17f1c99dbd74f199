package app.mirror;

import com.miui.circulateplus.world.onehop.MirrorService;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.ServiceComponent;

/**
 * Hilt entry point in ServiceComponent through which MirrorService receives its injected
 * members.
 */
@OriginatingElement(topLevelClass = MirrorService.class)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface MirrorServiceEntryPoint {

  void injectMirrorService(MirrorService mirrorService);
}
