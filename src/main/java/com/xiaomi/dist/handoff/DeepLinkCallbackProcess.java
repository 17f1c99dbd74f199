/*
 * Carries out a deep-link handoff that restores saved state on this device. onDecision first
 * blocks for up to 10 seconds while it fetches the session's state bytes from the requesting
 * device. It then gets a restore-callback future from HandoffSessionRegistry, keyed by task id,
 * and opens the deep link as a VIEW intent aimed at the app's package. Finally it disconnects the
 * task in DeviceRegistry and, on an io thread, waits up to 15 seconds for the callback and hands
 * it the state bytes. Each failing step ends the flow with reportTaskResult: -1 when link info is
 * missing, and 12 when the state fetch, launch or restore fails. A successful restore reports 1.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;
import com.xiaomi.dist.utils.Schedulers;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.handoff.DecisionListener;
import app.handoff.DeviceRegistry;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.ServiceLocator;

/**
 * DeepLink callback process
 */
@AutoService(DecisionListener.class)
class DeepLinkCallbackProcess extends BaseHandoffSessionListener {
    private static final String DEEP_LINK_CALLBACK_TAG = "ho_DeepLinkCallbackProcess";

    public DeepLinkCallbackProcess(@NonNull Context context) {
        super(context);
    }

    /**
     * send StateDataRequest message to source device
     *
     * @param handoffTask handoffTask
     * @return Future
     */
    @NonNull
    private Future<ResultDescriptor<byte[]>> requestStateData(@NonNull LocalHandoffTaskDetail handoffTask) {
        // The request carries only the session id. It is submitted to the requesting device on
        // "/handoff_session/state_data", and the returned Future is later awaited by
        // awaitStateData.
        AbstractMessageLite stateData = HandoffSessionProto.StateDataRequest.newBuilder()
                .setSessionId(handoffTask.sessionId)
                .build();
        return transferSender.submit("/handoff_session/state_data", handoffTask.requestDevice.getDeviceId(), stateData.toByteArray());
    }

    /**
     * get stateData from source device
     *
     * @param stateDataFuture stateDataFuture
     * @return byte[] stateData
     */
    @Nullable
    private byte[] awaitStateData(@NonNull Future<ResultDescriptor<byte[]>> stateDataFuture) {
        try {
            // This blocks the calling thread for up to 10 seconds. If the descriptor itself comes
            // back null, the NullPointerException is caught by the generic Exception branch below,
            // which also yields null.
            byte[] data = stateDataFuture.get(10L, TimeUnit.SECONDS).data();
            // Null data means the peer returned no payload for this session, so no parse is
            // attempted.
            if (data == null) {
                Log.e(DEEP_LINK_CALLBACK_TAG, "getStateDataInFuture find session error", null);
                return null;
            }
            // The reply is a StateDataResponse envelope, and only its state_data field is
            // returned. Malformed bytes throw InvalidProtocolBufferException, which is caught
            // below.
            HandoffSessionProto.StateDataResponse stateDataRes = HandoffSessionProto.StateDataResponse
                    .parseFrom(data);
            return stateDataRes.getStateData().toByteArray();
        } catch (ExecutionException e) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "getStateDataInFuture executionException", e);
        } catch (InterruptedException e) {
            // This restores the interrupt flag that get() cleared, so code further up the stack
            // can still see the interruption.
            Thread.currentThread().interrupt();
            Log.e(DEEP_LINK_CALLBACK_TAG, "getStateDataInFuture interruptedException", e);
        } catch (TimeoutException e) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "getStateDataInFuture timeoutException", e);
        } catch (InvalidProtocolBufferException e) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "getStateDataInFuture invalidProtocolBufferException", e);
        } catch (Exception e) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "getStateDataInFuture exception", e);
        }
        // Every failure path reaches this null, which onDecision reports as code 12 with "deeplink
        // state data is null".
        return null;
    }

    @Override
    public int getResultCode() {
        // Fixed code 2 identifies this listener among the DecisionListener implementations.
        return 2;
    }

    @NonNull
    private static Intent buildViewIntent(int taskId, @NonNull String appPackageName,
                                          @NonNull String deeplink) {
        // The intent is restricted to the app's package, so only that app can resolve the link.
        // The task id goes in the REF_TAG extra.
        Uri parsedUri = Uri.parse(deeplink);
        Intent mRecentIntent = new Intent(Intent.ACTION_VIEW, parsedUri);
        mRecentIntent.setPackage(appPackageName);
        mRecentIntent.putExtra("com.xiaomi.dist.intent.extra.REF_TAG", taskId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // Context such as the one this listener holds.
        mRecentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mRecentIntent;
    }

    @Nullable
    private byte[] fetchStateData(@NonNull LocalHandoffTaskDetail handoffTask) {
        // requestStateData异步执行，Future异步获取
        Future<ResultDescriptor<byte[]>> stateDataFuture = requestStateData(handoffTask);
        // The send is asynchronous, but this call blocks the caller until the state arrives,
        // fails, or the 10-second timeout passes.
        return awaitStateData(stateDataFuture);
    }

    @Nullable
    private HandoffSessionRegistry.ResultCallback awaitRestoreState(
            @NonNull Future<ResultDescriptor<HandoffSessionRegistry.ResultCallback>> future, LocalHandoffTaskDetail handoffTask) {
        try {
            ResultDescriptor<HandoffSessionRegistry.ResultCallback> resultDescriptor =
                    future.get(15L, TimeUnit.SECONDS);
            return resultDescriptor.data();
        } catch (ExecutionException e) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "getRestoreStateCBInFuture executionException, tid= " + handoffTask.taskId, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(DEEP_LINK_CALLBACK_TAG, "getRestoreStateCBInFuture interruptedException, tid= " + handoffTask.taskId, e);
        } catch (TimeoutException e) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "getRestoreStateCBInFuture timeoutException, tid= " + handoffTask.taskId, e);
        } catch (Exception e) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "getRestoreStateCBInFuture Exception, tid= " + handoffTask.taskId, e);
        }
        return null;
    }

    private boolean restoreSessionState(@NonNull Future<ResultDescriptor<HandoffSessionRegistry.ResultCallback>> future,
                                        @NonNull byte[] stateData, LocalHandoffTaskDetail handoffTask) {
        HandoffSessionRegistry.ResultCallback callback = awaitRestoreState(future, handoffTask);
        // True means only that a callback was obtained and given the bytes. It does not mean the
        // app accepted the state.
        if (callback != null) {
            callback.onResult(stateData);
            return true;
        }
        return false;
    }

    @NonNull
    private Future<ResultDescriptor<HandoffSessionRegistry.ResultCallback>> requestRestoreState(@NonNull
                                                                             LocalHandoffTaskDetail handoffTask) {
        // The registry hands out a future keyed by task id, so a task id must be known before the
        // activity is launched.
        HandoffSessionRegistry sessionRegistry = ServiceLocator.getComponent(context, HandoffSessionRegistry.class);
        return sessionRegistry.getResultFuture(handoffTask.taskId);
    }

    private boolean launchDeepLink(@NonNull LocalHandoffTaskDetail handoffTask,
                                   @NonNull HandoffSessionProto.LinkInfoResponse linkInfo) {
        try {
            String deeplink = linkInfo.getDeeplink();
            // The intent is built before the null check below, so a parse or build failure is
            // caught by the Throwable handler and returns false.
            Intent mRecentIntent = buildViewIntent(handoffTask.taskId, handoffTask.appPackageName, deeplink);
            // Only when the deep link is null is its value logged. Otherwise only its length
            // appears in the log.
            if (null == deeplink) {
                Logger2.debug(DEEP_LINK_CALLBACK_TAG, "start act, dp=: %s, tid: %s", deeplink, handoffTask.taskId);
            } else {
                Logger2.debug(DEEP_LINK_CALLBACK_TAG, "start act, dp.length=: %d, tid: %s", linkInfo.getDeeplink().length(), handoffTask.taskId);
            }
            // 启动deeplink Activity
            HandoffUtils.startActivityOnMainScreen(context, mRecentIntent);
            return true;
        } catch (Throwable throwable) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "start deeplink fail", throwable);
            return false;
        }
    }

    /**
     * restore state to handoff activity
     *
     * @param restoreStateFuture future of the restore state callback
     * @param stateData stateData
     * @param handoffTask handoffTask
     */
    private void restoreState(@NonNull Future restoreStateFuture, @NonNull byte[] stateData,
                              LocalHandoffTaskDetail handoffTask) {
        // The outcome is reported only after the wait for the callback ends: 1 on success, 12 with
        // "data restore fail" otherwise.
        if (restoreSessionState(restoreStateFuture, stateData, handoffTask)) {
            Logger2.error(DEEP_LINK_CALLBACK_TAG, "restore success, session id: %s, tid: %s", handoffTask.sessionId, handoffTask.taskId);
            reportTaskResult(handoffTask, 1, null);
        } else {
            Logger2.error(DEEP_LINK_CALLBACK_TAG, "restore fail, session id: %s, tid: %s", handoffTask.sessionId, handoffTask.taskId);
            reportTaskResult(handoffTask, 12, "data restore fail");
        }
    }

    @Override
    public void onDecision(@NonNull LocalHandoffTaskDetail handoffTask, @Nullable HandoffSessionProto.LinkInfoResponse linkInfo) {
        // Without link info there is nothing to open, so the task ends with -1 before any state is
        // requested.
        if (linkInfo == null) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "linkInfo is null, can not open activity", null);
            reportTaskResult(handoffTask, -1, "no link info");
            return;
        }

        // The state is fetched before anything is launched, so a missing state never opens the
        // app.
        byte[] stateData = fetchStateData(handoffTask);
        if (stateData == null) {
            Log.e(DEEP_LINK_CALLBACK_TAG, "stateData is null", null);
            reportTaskResult(handoffTask, 12, "deeplink state data is null");
            return;
        }

        // The restore future is obtained before launchDeepLink, so it exists before the activity
        // starts.
        Future<ResultDescriptor<HandoffSessionRegistry.ResultCallback>> restoreStateFuture = requestRestoreState(handoffTask);

        if (!launchDeepLink(handoffTask, linkInfo)) {
            Logger2.warn(DEEP_LINK_CALLBACK_TAG, "start handoff act fail, session id: %s, tid: %s", handoffTask.sessionId, handoffTask.taskId);
            reportTaskResult(handoffTask, 12, "open act fail");
            return;
        }

        // The task's device entry is disconnected only after a successful launch. A failed launch
        // returns above with the connection untouched.
        ServiceLocator.getComponent(context, DeviceRegistry.class).disconnect(handoffTask.taskId);
        Logger2.info(DEEP_LINK_CALLBACK_TAG, "start handoff act success, session id: %s, remove task id: %s", handoffTask.sessionId, handoffTask.taskId);
        // The restore wait runs off this thread, so onDecision returns without waiting up to 15
        // seconds. The lambda captures the future, the bytes and the task.
        Schedulers.io().execute(() -> restoreState(restoreStateFuture, stateData, handoffTask));
    }
}
