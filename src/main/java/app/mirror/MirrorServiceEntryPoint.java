package app.mirror;

import com.miui.circulateplus.world.onehop.MirrorService;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import component.ServiceLevelComponent;

/**
 * Hilt entry point in ServiceLevelComponent through which MirrorService receives its injected
 * members.
 */
@OriginatingElement(topLevelClass = MirrorService.class)
@GeneratedEntryPoint
@InstallIn(ServiceLevelComponent.class)
public interface MirrorServiceEntryPoint {

  void injectMirrorService(MirrorService mirrorService);
}
