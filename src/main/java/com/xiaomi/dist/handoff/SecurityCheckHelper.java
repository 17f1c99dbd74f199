/*
 * Builds and checks the signature data used to vet an app that takes part in handoff.
 * buildSignatureResponse combines the app's signature as reported by the system with the
 * signatures the app declares in an XML resource, which is referenced from the meta-data of its
 * client service, and stores the declared ones in phone, pad and PC slots.
 * selectSignatureByDeviceType picks one declared signature for a device type, and matchSignatures
 * compares such a pair by package name and signature string. The class holds no state, so its
 * methods can be called in any order.
 */
package com.xiaomi.dist.handoff;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.dist.handoff.proto.HandoffSecureProto.SignatureResponse;
import com.xiaomi.dist.handoff.proto.HandoffSecureProto.SignatureType;
import com.xiaomi.dist.utils.PrivilegedPackageManager;
import com.xiaomi.dist.utils.SignatureUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.handoff.AppListXmlParser;
import app.handoff.HandoffException;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.RemoteBundleSource;
import app.handoff.ServiceLocator;

public final class SecurityCheckHelper {

    private static final String TAG = "ho_SecurityCheckHelper";

    /**
     * verify Os Signature and Meta-data Signature for security check.
     *
     * @param sigFromOS os signature
     * @param sigFromMetaData meta-data signature
     * @return whether both signatures belong to the same package and match
     */
    public final boolean matchSignatures(@Nullable SignatureType sigFromOS,
        @Nullable SignatureType sigFromMetaData) {
        // If either side is missing, the check fails.
        if (sigFromMetaData == null || sigFromOS == null) {
            Log.e(TAG, "signature info in sender(or receiver) is null.", null);
            return false;
        }

        // Package names must match before signatures are compared; TextUtils.equals treats two
        // null names as equal.
        if (!TextUtils.equals(sigFromMetaData.getPkgName(), sigFromOS.getPkgName())) {
            Log.e(TAG, "signature info sender or receiver not match", null);
            return false;
        }

        if (TextUtils.equals(sigFromMetaData.getSignature(), sigFromOS.getSignature())) {
            Logger2.info(TAG, "signature info match");
            return true;
        }

        // A signature mismatch after the package names match ends here without a log.
        return false;
    }


    /**
     * get signature from <meta-data> by package name
     *
     * @param context the context
     * @param packageName user space where signature info is defined
     * @return the signature in <meta-data> in manifest file
     */
    @NonNull
    public final List<SignatureType> getMetaDataSignatures(@NonNull Context context,
        @NonNull String packageName) throws HandoffException {
        Logger2.debug(TAG, "start get meta data signature by packageName");

        // Stays empty when any step fails or the service has no meta-data, which leads to the
        // HandoffException below; callers get either a non-empty list or an exception.
        List<SignatureType> metaDataSignatures = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Signatures are read from the meta-data of the app's HandoffClientService
                // component; a missing package or service raises NameNotFoundException, which is
                // caught below.
                ServiceInfo serviceInfo = pm.getServiceInfo(new ComponentName(packageName,
                    "com.xiaomi.dist.handoff.sdk.HandoffClientService"), PackageManager.GET_META_DATA);
                if (serviceInfo != null) {
                    Bundle metaData = serviceInfo.metaData;
                    if (metaData != null) {
                        // The meta-data value is the id of an XML resource inside the target app.
                        // If the key is absent, getInt returns 0 and the resource lookup fails
                        // into the generic catch.
                        int metaDataId = metaData.getInt("com.xiaomi.dist.handoff.metadata.SECURITY_CONFIG");
                        XmlPullParser xmlPullParser = pm.getResourcesForApplication(packageName)
                            .getXml(metaDataId);
                        metaDataSignatures = AppListXmlParser.parse(xmlPullParser);
                    } else {
                        Logger2.info(TAG, "signature in <meta-data> is null");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "getMetaDataSigByPkgName NameNotFoundException", exception);
        } catch (XmlPullParserException exception) {
            Log.e(TAG, "getMetaDataSigByPkgName XmlPullParserException", exception);
        } catch (IOException exception) {
            Log.e(TAG, "getMetaDataSigByPkgName IOException", exception);
        } catch (Exception exception) {
            // Catches everything else, so any failure during lookup or parsing ends in the
            // empty-list exception instead of propagating.
            Log.e(TAG, "getMetaDataSigByPkgName Exception", exception);
        }
        if (metaDataSignatures.size() == 0) {
            throw new HandoffException("signature info is null");
        } else {
            return metaDataSignatures;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @NonNull
    public final SignatureResponse buildSignatureResponse(@NonNull Context context, int bundleId)
        throws HandoffException {
        Logger2.info(TAG, "gen signature response start.");
        // The app's package name comes from the remote bundle with this id, under
        // androidPackageName.
        RemoteBundleSource source = ServiceLocator.getComponent(context, RemoteBundleSource.class);
        Bundle clientAndroidBundle = source.getBundleById(bundleId);
        String packageName = clientAndroidBundle.getString("androidPackageName");

        // Declared signatures are read first, so an app without them throws before its system
        // signature is looked up.
        List<SignatureType> sigFromMetaData = getMetaDataSignatures(context, packageName);
        // A second lookup of the same bundle id and key supplies the package for the system
        // signature.
        String osPackageName = ServiceLocator.getComponent(context, RemoteBundleSource.class)
            .getBundleById(bundleId).getString("androidPackageName");
        SignatureType sigFromOS = getOsSignature(context, osPackageName);
        return mergeSignaturePacket(context, sigFromOS, sigFromMetaData);
    }

    /**
     * select one signature info corresponding to device type
     *
     * @param signatureResponse the store box of signature
     * @param deviceType which type of signature info selected from signature response
     * @return the signature info
     */
    @Nullable
    public final SignatureType selectSignatureByDeviceType(SignatureResponse signatureResponse,
        int deviceType) {
        SignatureType osSigType = null;
        Logger2.debug(TAG, "target device type is " + deviceType);
        // Slots are tried in phone, pad, PC order, and the first whose stored device type equals
        // deviceType wins; with no match the result is null.
        if (deviceType == signatureResponse.getSigFromAppPhone().getDeviceType()) {
            Logger2.debug(TAG, "get Phone type");
            osSigType = signatureResponse.getSigFromAppPhone();
        } else if (deviceType == signatureResponse.getSigFromAppPad().getDeviceType()) {
            Logger2.debug(TAG, "get Pad type");
            osSigType = signatureResponse.getSigFromAppPad();
        } else if (deviceType == signatureResponse.getSigFromAppPC().getDeviceType()) {
            Logger2.debug(TAG, "get PC type");
            osSigType = signatureResponse.getSigFromAppPC();
        }
        return osSigType;
    }

    /**
     * merge [os] signature and [meta-data] signature into [SignatureResponse]
     *
     * @param context info for packageManager
     * @param sigFromOS os signature
     * @param metaDataSig alias serviceInfoSignature
     * @return the signature response (the bag of all signature)
     */
    @NonNull
    public final SignatureResponse mergeSignaturePacket(@NonNull Context context,
        @NonNull SignatureType sigFromOS, @NonNull List<SignatureType> metaDataSig) {
        Logger2.debug(TAG, "start to merge [os] sig and [meta] sig into a Packet");
        SignatureResponse.Builder signatureResponseBuilder = SignatureResponse.newBuilder();
        signatureResponseBuilder.setSigFromOS(sigFromOS);

        // The flag is set to 1 only for privileged packages; otherwise it stays unset in the
        // builder.
        boolean isOsSigFromSystem =
            PrivilegedPackageManager.isPrivilegedPackage(context, sigFromOS.getPkgName());
        if (isOsSigFromSystem) {
            signatureResponseBuilder.setSigFromOSIsSystem(1);
        }

        // Each declared entry fills the slot for its device type, a later entry of the same type
        // overwrites an earlier one, and types other than phone, pad and PC are dropped. For
        // entries typed phone, PC, phone, the second phone entry ends up in the phone slot and the
        // pad slot stays unset.
        for (SignatureType signatureType : metaDataSig) {
            int deviceType = signatureType.getDeviceType();
            Logger2.debug(TAG, "mergeIntoPacket: device type: " + deviceType);
            if (deviceType == DeviceType.PHONE.asIntType()) {
                signatureResponseBuilder.setSigFromAppPhone(signatureType);
            } else if (deviceType == DeviceType.PAD.asIntType()) {
                signatureResponseBuilder.setSigFromAppPad(signatureType);
            } else if (deviceType == DeviceType.PC.asIntType()) {
                signatureResponseBuilder.setSigFromAppPC(signatureType);
            }
        }
        return signatureResponseBuilder.build();
    }

    /**
     * get signature from os by package name
     *
     * @param context the context
     * @param packageName user space where signature info is defined
     * @return the signature of user space
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    @NonNull
    public final SignatureType getOsSignature(@NonNull Context context, @NonNull String packageName) {
        Logger2.debug(TAG, "start to get os signature by packageName");
        // A null signature is stored as an empty string, because protobuf string setters reject
        // null.
        String signature = SignatureUtils.getSignature(context, packageName);
        // The device type is this device's own type, not the type of any of the app's declared
        // entries.
        int deviceType = HandoffUtils.getLocalDeviceType(context);
        SignatureType.Builder builder = SignatureType.newBuilder();
        builder.setSignature(signature == null ? "" : signature).setPkgName(packageName)
            .setDeviceType(deviceType);
        return builder.build();
    }

}
