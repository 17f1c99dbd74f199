/*
 * Base for controllers whose content is a media session. Binding takes MediaMetaData, and the
 * class tracks which device controller currently holds the media and which held it before.
 * findMediaController narrows a generic controller to this type.
 */
package ball;

import androidx.activity.ComponentActivity;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.protocol.audio.support.MediaMetaData;

import com.miui.circulate.world.controller.AbsController;

public abstract class MediaContentController extends ActivityController {
    private DeviceController primaryController;
    private DeviceController previousController;

    protected MediaMetaData mediaMetadata;

    public MediaContentController(ComponentActivity context) {
        super(context);
    }

    @Override
    protected boolean isMediaSession() {
        return true;
    }

    @Override
    public void bind(Object bindable) {
        // The bound object must be MediaMetaData. updateMetadata passes it to the parent binding
        // before keeping it.
        updateMetadata((MediaMetaData) bindable);
    }

    @Override
    public String getMediaTitle() {
        return getTitle();
    }

    public DeviceController getPrimaryController() {
        return this.primaryController;
    }

    public DeviceController getPreviousController() {
        return this.previousController;
    }

    public void updateMetadata(MediaMetaData md) {
        super.bind(md);
        this.mediaMetadata = md;
    }

    public void onReset() {
    }

    public void onControllerAttached(DeviceController controller) {
    }

    public void attachController(DeviceController controller) {
        CirculateLog.logInfo("MediaContentController", "updateAttachedController:" + controller.getTargetInfo().getName() + ", m:" + getMediaTitle());
        // previousController changes only when a different controller replaces the primary.
        // Attaching A then B gives primary B and previous A; attaching B again changes nothing.
        if (this.primaryController != null && !this.primaryController.equals(controller)) {
            this.previousController = this.primaryController;
        }
        this.primaryController = controller;
    }

    public interface ControllerCallback {
        void onMediaController(MediaContentController controller);
    }

    public static MediaContentController findMediaController(AbsController controller, ControllerCallback callback) {
        // For any other controller type, the callback is not invoked and null is returned.
        if (!(controller instanceof MediaContentController)) {
            return null;
        }
        MediaContentController mc = (MediaContentController) controller;
        callback.onMediaController(mc);
        return mc;
    }
}
