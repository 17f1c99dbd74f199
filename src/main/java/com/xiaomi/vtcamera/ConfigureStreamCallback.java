/*
 * Handles the reply to a remote stream-configuration request for one camera session and feeds the
 * outcome back into the controller. On error it reports the code and message with the session's
 * camera info, closes that camera and posts a follow-up message. On success it logs the server's
 * overridden stream list and sets the controller's orientation flag from that reply. If the
 * controller is quitting, it closes the camera; otherwise it reports status 0 and posts the stream
 * parameters given at construction.
 */
package com.xiaomi.vtcamera;

import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.Arrays;

import callback.CameraResultCallback;
import camera.DistCameraApi;

public final class ConfigureStreamCallback implements CameraResultCallback {

    public final VirtualCameraController controller;
    public final DistCameraApi session;
    /**
     * The streams that were requested; onResult forwards these, not the outputStreams returned by
     * the server.
     */
    public final StreamParam[] streamParams;

    public ConfigureStreamCallback(VirtualCameraController controller, DistCameraApi session,
            StreamParam[] streamParams) {
        this.controller = controller;
        this.session = session;
        this.streamParams = streamParams;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        VcsLog.error(controller.tag, "configure stream error");
        controller.notifyRemoteCameraError(errorCode, errorMessage, session.getCameraInfo());
        controller.closeOneCamera(session, true);
        controller.sendMessage(57349);
    }

    @Override
    public final void onResult(Object extra) {
        ConfigureResult configureResult = (ConfigureResult) extra;
        StreamParam[] streamParams = configureResult.outputStreams;
        StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder(
                "streamConfigurationOverridden: "), Arrays.deepToString(streamParams), controller.tag);
        // With no returned streams the flag depends only on deviceType (true when it is 10, false
        // otherwise); with returned streams the server's disableCropRotateScale value is taken as
        // is.
        if (streamParams == null) {
            if (controller.deviceType == 10) {
                VirtualCameraController.setOrientationEnabled(controller, true);
            } else {
                VirtualCameraController.setOrientationEnabled(controller, false);
            }
        } else {
            VirtualCameraController.setOrientationEnabled(controller, configureResult.disableCropRotateScale);
        }
        VcsLog.debug(controller.tag, MessageBuilder.newBuilder(
                "isDisableCropRotateScaleOnServerSideRespected: ").append(controller.orientationEnabled).toString());
        // A quit that arrived while configuration was in flight wins: the camera is closed instead
        // of being reported as configured.
        if (controller.quitting) {
            controller.closeOneCamera(session, true);
        } else {
            controller.notifyRemoteCameraStatus(0, session.getCameraInfo());
            controller.sendMessage(57348, 1,
                    0, this.streamParams);
        }
    }
}
