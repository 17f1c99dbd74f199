/*
 * Lock callback that reports the outcome of a link lock request to a camera device. A grant calls
 * onLinkLockResult(true) and a denial calls onLinkLockResult(false). Both cases are skipped if the
 * device has been collected. Revocation is only logged or ignored, and unlock requests use the
 * interface's default decision.
 */
package app.camera2;

import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.vtcamera.utils.VcsLog;

import camera.CameraDevice2;

import java.lang.ref.WeakReference;

public final class WeakLockCallback implements DrariRoLockCallback
{
    /**
     * A weak reference, so a pending lock callback does not keep the camera device alive.
     */
    public final WeakReference target;

    public WeakLockCallback(final CameraDevice2 referent) {
        this.target = new WeakReference<CameraDevice2>(referent);
    }

    @Override
    public final boolean onAcceptUnlock(final String s, final String s2, final String s3) {
        // Defers to the interface's default answer without changing it.
        return DrariRoLockCallback.super.onAcceptUnlock(s, s2, s3);
    }

    @Override
    public final void onBeforeLockRevoke(final String s, final String s2) {
        VcsLog.debug("DrariRoLockCallback", "onBeforeLockRevoke " + s + ", tag " + s2);
    }

    @Override
    public final void onLockGranted(final String s, final String s2) {
        VcsLog.debug("DrariRoLockCallback", "onLockGranted " + s + ", tag " + s2);
        final CameraDevice2 camera2 = (CameraDevice2) this.target.get();
        if (camera2 != null) {
            camera2.onLinkLockResult(true);
        }
    }

    @Override
    public final void onLockRevoked(final String s, final String s2) {
    }

    @Override
    public final void onRequestLockDenied(final String s, final String s2) {
        VcsLog.debug("DrariRoLockCallback", "onRequestLockDenied " + s + ", tag " + s2);
        final CameraDevice2 camera2 = (CameraDevice2) this.target.get();
        if (camera2 != null) {
            camera2.onLinkLockResult(false);
        }
    }
}
