package camera2;

import com.xiaomi.dist.camera.kit.ILocalCameraPrepareCallback;

/**
 * Adds nothing to the generated Binder stub; subclasses implement onPrepare.
 */
public abstract class LocalCameraPrepareCallback extends ILocalCameraPrepareCallback.Stub {
}
