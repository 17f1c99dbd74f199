/*
 * Video-side EvreVik singleton that, once it is given a CirculateClient, fetches the video service
 * controller and registers a notify listener with it on the caller's MainLooper.
 * initServiceController has to run before registerServiceNotify: if mServiceControl is still null
 * at that point, the listener is created but not registered. getTvController asks the inherited
 * client for a separate controller on each call. Connection handling is handed to a
 * VideoConnectStrategy built around this instance.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import tvremote.control.TvController;
import com.miui.circulate.api.protocol.video.VideoServiceControl;
import com.miui.circulate.api.protocol.video.VideoServiceNotify;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VideoService extends EvreVik {

    private static final String TAG = "VideoService";

    private VideoServiceNotifyImpl mVideoServiceNotify;

    private VideoServiceControl mServiceControl;

    /**
     * Created once in the constructor, and getConnectStrategy returns it unchanged.
     */
    private final VideoConnectStrategy mVideoConnectStrategy;

    @Inject
    public VideoService() {
        mVideoConnectStrategy = new VideoConnectStrategy(this);
    }

    @Override
    public void initServiceController(CirculateClient client) {
        super.initServiceController(client);
        try {
            // The numeric id chooses which controller the client returns. On CirculateException
            // the stack trace is printed and mServiceControl keeps its earlier value, which is
            // null on the first call.
            mServiceControl = (VideoServiceControl) client
                    .getServiceController(131072);
        } catch (CirculateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ConnectStrategy getConnectStrategy() {
        return mVideoConnectStrategy;
    }

    @Override
    public void registerServiceNotify(MainLooper mainThreadHandler) {
        super.registerServiceNotify(mainThreadHandler);
        // A new listener is made on every call and replaces the field, so unregistering detaches
        // only the most recent one.
        mVideoServiceNotify = new VideoServiceNotifyImpl(mainThreadHandler);
        if (mServiceControl != null) {
            mServiceControl.registerServiceNotify(mVideoServiceNotify);
        }
    }

    @Override
    public void unregisterServiceNotify(MainLooper mainThreadHandler) {
        super.unregisterServiceNotify(mainThreadHandler);
        // Skipped when no controller was obtained.
        if (mServiceControl != null) {
            mServiceControl.unRegisterServiceNotify(mVideoServiceNotify);
        }
    }

    /**
     * deviceInfo is not used. The controller comes only from the inherited client, and the method
     * returns null when that client is missing or the lookup throws.
     */
    public TvController getTvController(CirculateDeviceInfo deviceInfo) {
        if (mCirculateClient == null) {
            Logger.e(TAG, "getTvController but client is null");
            return null;
        }
        try {
            return (TvController) mCirculateClient
                    .getServiceController(327681);
        } catch (CirculateException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final class VideoServiceNotifyImpl implements VideoServiceNotify {
        /**
         * Keeps the MainLooper that was passed at registration.
         */
        private final MainLooper mHandler;

        public VideoServiceNotifyImpl(MainLooper handler) {
            mHandler = handler;
        }
    }

    @Override
    public MediaMetaData getLocalMediaMeta() {
        return null;
    }
}
