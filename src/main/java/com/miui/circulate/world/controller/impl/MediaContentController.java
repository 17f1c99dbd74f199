/*
 * Base for floating media controllers that keeps the latest MediaMetaData and tracks which
 * DeviceController the media is attached to, and the one before it. onViewCreated sets the
 * metadata first and onMediaMetaDataChange replaces it later. The playback, buffer, drag and
 * volume hooks are empty so subclasses can override them. The static apply helper runs a callback
 * only when a generic controller is a MediaContentController.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.world.controller.AbsController;

public abstract class MediaContentController extends AbsFloatingController<MediaMetaData> {
    private static final String TAG = "MediaContentController";
    private DeviceController mAttachedDevice;
    private DeviceController mLastAttachedDevice;
    protected MediaMetaData mMediaMetaData;

    public MediaContentController(ComponentActivity ctx) {
        super(ctx);
    }

    @Override
    protected boolean isAsyncView() {
        return true;
    }

    @Override
    public void onViewCreated(MediaMetaData metaData) {
        super.onViewCreated(metaData);
        mMediaMetaData = metaData;
    }

    public void onMediaMetaDataChange(MediaMetaData metaData) {
        mMediaMetaData = metaData;
    }

    /**
     * These are empty hooks, so a subclass that does not override them ignores the event.
     */
    public void onPlayStateChange(int state) { }

    public void onBufferStateChange(int state) { }

    public void onStartDrag() { }

    public void onStopDrag(DeviceController stopDrage) { }

    public void onVolumeChange(float volume) { }

    @Override
    public String getMediaType() {
        // The media type is the controller's mId, so controllers with the same id report the same
        // type.
        return mId;
    }

    /**
     * The controller must be non-null because its device name is logged first. The previous device
     * is remembered only when it differs: attaching A and then B gives last A, and attaching B
     * again still leaves last A.
     */
    public void updateAttachedController(DeviceController controller) {
        Logger.d(TAG, "updateAttachedController:" + controller.getDeviceData().getName() + ", m:" + getMediaType());
        if (mAttachedDevice != null && !mAttachedDevice.equals(controller)) {
            mLastAttachedDevice = mAttachedDevice;
        }
        mAttachedDevice = controller;
    }

    public DeviceController getAttachedDevice() {
        return mAttachedDevice;
    }

    public DeviceController getLastAttachedDevice() {
        return mLastAttachedDevice;
    }

    public interface Fun {
        void invoke(MediaContentController controller);
    }

    @Nullable
    public static MediaContentController apply(@NonNull AbsController<?> controller, @NonNull Fun fun) {
        if (controller instanceof MediaContentController) {
            MediaContentController mediaContentController = (MediaContentController) controller;
            fun.invoke(mediaContentController);
            return mediaContentController;
        }
        return null;
    }
}
