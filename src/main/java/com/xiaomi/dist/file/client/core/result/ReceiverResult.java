/*
 * Packs the outcome of a client operation into a Bundle and delivers it through an Android
 * ResultReceiver. Every method sends with result code 0, so receivers tell success from failure by
 * the int under "code" and read the text under "message". Any payload sits under "data", and its
 * type (String, int, Parcelable or Parcelable list) depends on which method sent it.
 */
package com.xiaomi.dist.file.client.core.result;

import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.model.DeviceInfo;
import com.xiaomi.dist.file.client.common.model.PathInfo;
import com.xiaomi.dist.file.client.common.model.SmbFile;
import com.xiaomi.dist.file.client.common.model.SmbFileBatchResult;
import com.xiaomi.dist.utils.Log;

import java.util.ArrayList;

public class ReceiverResult {
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    /**
     * Used both as the ResultReceiver result code of every send and as the "code" value that marks
     * success.
     */
    private static final int KEY_DEFAULT_RESULT_CODE = 0;

    /**
     * The caller's errorCode goes into the bundle as given, and no "data" entry is written, so a
     * receiver finds nothing under that key after a failure.
     */
    public static void sendFailResult(int errorCode, @NonNull String errMsg, @NonNull ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, errorCode);
        bundle.putString(KEY_MESSAGE, errMsg);
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }

    /**
     * Success with no payload: code 0, an empty message and no "data" key.
     */
    public static void sendVoidSuccessResult(@NonNull ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, KEY_DEFAULT_RESULT_CODE);
        bundle.putString(KEY_MESSAGE, "");
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }

    public static void sendStringSuccessResult(@NonNull String info, @NonNull ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, KEY_DEFAULT_RESULT_CODE);
        bundle.putString(KEY_MESSAGE, "");
        bundle.putString(KEY_DATA, info);
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }

    /**
     * The value is stored with putInt, so the receiver must read it with getInt; a missing key
     * would read back as 0, the same as a real zero.
     */
    public static void sendIntSuccessResult(int info, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, KEY_DEFAULT_RESULT_CODE);
        bundle.putString(KEY_MESSAGE, "");
        bundle.putInt(KEY_DATA, info);
        Log.i("ReceiverResult", "sendIntSuccessResult: " + bundle.getInt(KEY_DATA));
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }

    /**
     * The whole batch result is sent as one Parcelable, while the list methods below use
     * putParcelableArrayList, so receivers must pick the getter that matches the call that sent
     * it.
     */
    public static void sendListFilesSuccessResult(@NonNull SmbFileBatchResult result,
        @NonNull ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, KEY_DEFAULT_RESULT_CODE);
        bundle.putString(KEY_MESSAGE, "");
        bundle.putParcelable(KEY_DATA, result);
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }

    public static void sendPathInfoSuccessResult(@NonNull ArrayList<PathInfo> list, @NonNull ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, KEY_DEFAULT_RESULT_CODE);
        bundle.putString(KEY_MESSAGE, "");
        bundle.putParcelableArrayList(KEY_DATA, list);
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }

    public static void sendSmbFilesSuccessResult(@NonNull ArrayList<SmbFile> list, @NonNull ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, KEY_DEFAULT_RESULT_CODE);
        bundle.putString(KEY_MESSAGE, "");
        bundle.putParcelableArrayList(KEY_DATA, list);
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }

    public static void sendDeviceInfosSuccessResult(@NonNull ArrayList<DeviceInfo> list,
        @NonNull ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, KEY_DEFAULT_RESULT_CODE);
        bundle.putString(KEY_MESSAGE, "");
        bundle.putParcelableArrayList(KEY_DATA, list);
        receiver.send(KEY_DEFAULT_RESULT_CODE, bundle);
    }
}
