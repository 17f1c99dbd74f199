package camera2;

import com.xiaomi.dist.camera.kit.ILocalCameraPrepareCallback;

/**
 * Adds nothing to the generated Binder stub.
 */
public class LocalCameraPrepareCallback extends ILocalCameraPrepareCallback.Stub {
}
