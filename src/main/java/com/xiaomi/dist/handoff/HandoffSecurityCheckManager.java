/*
 * Checks whether an app's signing info on this device agrees with the signing info on a remote
 * device, and answers the same check for peers. requestFuture runs checkSignatureSync on the io
 * scheduler. That method sends a signature request over the channel broker, builds the local
 * response while the request is in flight, waits up to ten seconds for the peer's reply and
 * compares the two. Incoming requests on the signature topic are parsed, answered through
 * SecurityCheckHelper and returned as bytes. The channel is opened in the constructor and serves
 * both directions.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.auto.service.AutoService;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.proto.HandoffSecureProto;
import com.xiaomi.dist.utils.Schedulers;

import app.handoff.AsyncRequester;
import app.handoff.ServiceLocator;
import app.handoff.HandoffException;
import app.handoff.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@AutoService(AsyncRequester.class)
class HandoffSecurityCheckManager implements AsyncRequester {
    private static final String TAG = "ho_HandoffSecurityCheckManager";
    private final Context context;
    /**
     * Builds, selects and matches signature packets, both for the outgoing check and for replies
     * to peers.
     */
    private final SecurityCheckHelper signatureHelper;

    /**
     * Set by registerSignatureListener in the constructor; querySignature depends on it.
     */
    private ChannelBroker.ChannelHandle messageBusClient;

    public HandoffSecurityCheckManager(@NonNull Context context) {
        this.context = context;
        this.signatureHelper = new SecurityCheckHelper();
        registerSignatureListener();
    }

    @Nullable
    private HandoffSecureProto.SignatureResponse getSignatureResponseInFuture(@NonNull Future<ResultDescriptor<byte[]>> future) {
        try {
            // Waits at most 10000 ms; a timeout, an empty payload or a parse error each comes back
            // as null, which compareSignatures treats as a failed check.
            ResultDescriptor<byte[]> result = future.get(10000, TimeUnit.MILLISECONDS);
            byte[] resultData = result.data();
            if (resultData == null || resultData.length == 0) {
                Log.e(TAG, "getResponseInFuture find signature error", null);
                return null;
            }
            return HandoffSecureProto.SignatureResponse.parseFrom(resultData);
        } catch (ExecutionException e) {
            Log.e(TAG, "getResponseInFuture executionException", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();  // 重置中断状态
            Log.e(TAG, "getResponseInFuture interruptedException", e);
        } catch (TimeoutException e) {
            Log.e(TAG, "getResponseInFuture timeoutException", e);
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "getResponseInFuture invalidProtocolBufferException", e);
        } catch (Exception e) {
            Log.e(TAG, "getResponseInFuture exception", e);
        }
        return null;
    }

    private void registerSignatureListener() {
        ChannelBroker.TopicSet configSet = createSubscription();
        ChannelBroker.MessageHandler callback = createMessageListener();
        this.messageBusClient = ServiceLocator
                .getComponent(context, ChannelBroker.class)
                .openChannel(configSet, callback);
    }

    /**
     * The query is submitted before local collection, so the remote round trip overlaps the local
     * package lookup; the boolean outcome is wrapped with ResultDescriptor.obtain.
     */
    private ResultDescriptor checkSignatureSync(int deviceType, String deviceUdid, String packageName) {
        Future<ResultDescriptor<byte[]>> future = querySignature(deviceType, deviceUdid);

        HandoffSecureProto.SignatureResponse signatureResponse = collectSignatureResponse(packageName);
        HandoffSecureProto.SignatureResponse responseFromSender = getSignatureResponseInFuture(future);
        boolean result = compareSignatures(signatureResponse, responseFromSender);
        Logger2.info(TAG, "security-check result: " + result, null);
        return ResultDescriptor.obtain(result);
    }


    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.P)
    private HandoffSecureProto.SignatureResponse handleSignatureRequest(byte[] message) {
        try {
            HandoffSecureProto.SignatureRequest request = HandoffSecureProto.SignatureRequest.parseFrom(message);
            if (request == null ) {
                return null;
            }
            // The sender fills this appId field with its device type, and the value is passed to
            // the helper as it is.
            int appId = request.getAppId();
            return this.signatureHelper.buildSignatureResponse(this.context, appId);
        } catch (HandoffException e) {
            Log.e(TAG, "onResponseWithSigInfo appMetaDataParseException", e);
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "onResponseWithSigInfo invalidProtocolBufferException", e);
        } catch (Exception e) {
            Log.e(TAG, "onResponseWithSigInfo Exception", e);
        }
        return null;
    }

    private ChannelBroker.MessageHandler createMessageListener() {
        return new ChannelBroker.MessageHandler() {
            @Override
            public void onMessage(@NonNull String topic, @NonNull DeviceSummary fromDevice, @NonNull byte[] msg) {
            }

            @RequiresApi(api = Build.VERSION_CODES.P)
            @Override
            public byte[] onRequest(@NonNull String topic, @NonNull DeviceSummary fromDevice, @NonNull byte[] msg) {
                if ("/handoff_secure/signature".equals(topic)) {
                    Logger2.info(TAG, "onRequest: receive signature request by message bus.", null);
                    HandoffSecureProto.SignatureResponse response = handleSignatureRequest(msg);
                    if (response != null) {
                        Logger2.debug(TAG,"response with signature info.", null);
                        return response.toByteArray();
                    } else {
                        Logger2.warnWithStack(TAG, "sigResponse is null");
                    }
                }
                // Other topics, and requests for which no response could be built, get an empty
                // byte array, which the requesting side's getSignatureResponseInFuture turns into
                // null.
                return new byte[0];
            }
        };
    }

    @NonNull
    private byte[] buildSignatureRequest(int deviceType) {
        // The device type is carried in the appId field.
        return HandoffSecureProto.SignatureRequest.newBuilder().setAppId(deviceType).build().toByteArray();
    }

    /**
     * Both directions must hold. The peer's signature picked for this OS's device type must match
     * this OS signature, and this side's signature picked for the peer's device type must match
     * the peer's OS signature. The second test runs only if the first passes.
     */
    private boolean compareSignatures(@NonNull HandoffSecureProto.SignatureResponse signatureHere,
                                                         @Nullable HandoffSecureProto.SignatureResponse signatureOpposite) {
        if (signatureOpposite == null) {
            Log.e(TAG, "compareSigInfo: sender is null.", null);
            return false;
        }

        SecurityCheckHelper helper = this.signatureHelper;
        Logger2.debug("ho_SecurityCheckHelper", "start to compare signature", null);
        HandoffSecureProto.SignatureType osSignatureHere = signatureHere.getSigFromOS();
        boolean result;
        if (!helper.matchSignatures(helper.selectSignatureByDeviceType(signatureOpposite, osSignatureHere.getDeviceType()),
                osSignatureHere)) {
            Logger2.debug("ho_SecurityCheckHelper", "compare middle result: false", null);
            result = false;
        } else {
            HandoffSecureProto.SignatureType osSignatureOpposite = signatureOpposite.getSigFromOS();
            result = helper.matchSignatures(osSignatureOpposite,
                    helper.selectSignatureByDeviceType(signatureHere, osSignatureOpposite.getDeviceType()));
        }
        if (result) {
            return true;
        }

        // Even when the signatures differ, the check passes if both sides flag their OS signature
        // as a system app with value 1.
        if ((signatureHere.getSigFromOSIsSystem() == 1) && (signatureOpposite.getSigFromOSIsSystem() == 1)) {
            Logger2.info(TAG, "compare signature, both system app", null);
            return true;
        }
        return false;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.P)
    private HandoffSecureProto.SignatureResponse collectSignatureResponse(String pkgName) {
        Logger2.debug(TAG, "get signature info in receiver.", null);
        // The OS signature is read before the metadata ones, so it is present even when metadata
        // parsing fails.
        HandoffSecureProto.SignatureType signatureFromOS = this.signatureHelper.getOsSignature(this.context, pkgName);
        List<HandoffSecureProto.SignatureType> rdSignatures = new ArrayList<>();

        // An empty metadata list is turned into a HandoffException only so that it gets logged. If
        // the helper throws, the list stays the empty one created above, and the merge runs either
        // way.
        try {
            rdSignatures = this.signatureHelper.getMetaDataSignatures(this.context, pkgName);
            if (rdSignatures.size() == 0) {
                throw new HandoffException("fail to parse handoff_signature.xml, signature is null");
            }
        } catch (HandoffException e) {
            Log.e(TAG, "getSigAndMergeToResponse, get metaDataSig error", e);
        } catch (Exception e) {
            Log.e(TAG, "getSigAndMergeToResponse Exception", e);
        }
        return this.signatureHelper.mergeSignaturePacket(context, signatureFromOS, rdSignatures);
    }

    @Override
    @NonNull
    public Future<ResultDescriptor<Boolean>>
    requestFuture(int deviceType,
                  @NonNull String packageName,
                  @NonNull String deviceUdid) {
        Logger2.debug(TAG, "start to check signature.", null);
        // Runs the whole blocking check off the caller's thread; the returned future completes
        // once the peer replies or the ten-second wait ends.
        return CompletableFuture.supplyAsync(() -> checkSignatureSync(deviceType, deviceUdid, packageName), Schedulers.io());
    }

    @NonNull
    private Future<ResultDescriptor<byte[]>> querySignature(int deviceType,
                                                                     @NonNull String deviceUdid) {
        Logger2.debug(TAG, "start to query signature.", null);
        byte[] messageRequest = buildSignatureRequest(deviceType);
        // Sent to the device with this udid on the same topic that the peer serves in onRequest.
        return messageBusClient.submit("/handoff_secure/signature", deviceUdid, messageRequest);
    }

    private ChannelBroker.TopicSet createSubscription() {
        ChannelBroker.TopicSet subscription = new ChannelBroker.TopicSet();
        subscription.addTopic("/handoff_secure/signature");
        return subscription;
    }

}
