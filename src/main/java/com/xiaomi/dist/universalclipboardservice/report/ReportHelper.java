/*
 * Builds a parameter map for each kind of clipboard analytics event and hands it to a shared
 * IReporter through the private track method. Each public helper starts from a new HashMap holding
 * the event's tip. It converts device type, clipboard data type and transfer scenario integers
 * into ReportConstant labels, with "nothing" as the fallback, and passes the event name from
 * ReportEvent. track strips the tip in international builds and creates the reporter on first use:
 * a reflectively loaded FirebaseReporter class in those builds, OneTrackReporter otherwise. When
 * no reporter can be obtained, the event is dropped.
 */
package com.xiaomi.dist.universalclipboardservice.report;

import android.content.Context;

import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;
import miui.os.Build;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReportHelper {
    public static final String TAG = "ReportHelper";

    /**
     * Created lazily by track on the first event and kept for the life of the process; it stays
     * null while creation fails.
     */
    private static IReporter reporter;

    /**
     * Sent whenever an input has no matching label, and as the fixed value of fields such as user
     * scenario, which the helpers always fill with it.
     */
    private static final String NOTHING_TAG = "nothing";

    /**
     * Every public helper ends here, so the tip removal and reporter creation apply to all events.
     */
    private static void track(Context context, String eventName, Map<String, Object> params) {
        // 国际版不上报tip字段
        if (Build.IS_INTERNATIONAL_BUILD) {
            // The removal changes the caller's map in place; every helper builds its own map, so
            // nothing else is affected.
            params.remove(ReportEvent.KEY_TIP);
        }
        if (reporter == null) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                // 通过反射创建国际版上报实例
                try {
                    // The class is loaded by name through reflection, and its static
                    // getInstance(Context) is looked up and invoked with a null receiver. The
                    // result must implement IReporter or the cast throws, which the catch below
                    // absorbs.
                    Class<?> firebaseReporterClazz =
                            Class.forName("com.xiaomi.dist.universalclipboardservice.report.FirebaseReporter");
                    Method getInstance = firebaseReporterClazz.getMethod("getInstance", Context.class);
                    reporter = (IReporter) getInstance.invoke(null, context);
                } catch (Throwable t) {
                    // Any failure, a missing class included, is only printed. reporter stays null,
                    // so the event is dropped below and the next event repeats the lookup.
                    t.printStackTrace();
                }
            } else {
                reporter = OneTrackReporter.getInstance(context);
            }
            if (reporter == null) {
                return;
            }
        }
        // Delivery is handed off here; with OneTrackReporter this call only posts to its
        // background thread.
        reporter.track(eventName, params);
    }

    /**
     * 用户在剪贴板弹窗中点击取消同步
     *
     * tip 758.29.3.1.29576
     * @param context context
     */
    public static void trackCancelEvent(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportEvent.KEY_TIP, ReportEvent.CancelClickEvent.EVENT_TIP);
        params.put(ReportEvent.CancelClickEvent.KEY_CLICK_CONTENT,
                ReportConstant.ClickContent.CANCEL_SYNC);
        // Local device mapping: a type equal to DeviceType.PHONE gives the phone label and
        // DeviceType.PAD gives the pad label. Anything else, a PC included, gives "nothing". The
        // same block recurs in every helper below.
        int myDeviceType = LyraUtil.getLocalDeviceType(context);
        String myDeviceTypeStr = NOTHING_TAG;
        if (myDeviceType == DeviceType.PHONE.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PHONE;
        } else if (myDeviceType == DeviceType.PAD.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PAD;
        }
        params.put(ReportEvent.CancelClickEvent.KEY_MODEL_TYPE, myDeviceTypeStr);
        // The EVENT_NAME "click" is shared with trackSettingClickEvent, so the tip and
        // click_content are what identify this event.
        track(context, ReportEvent.CancelClickEvent.EVENT_NAME, params);
    }



    /**
     * 剪贴板弹窗曝光
     *
     * tip 758.29.3.1.29575
     * @param context context
     */
    public static void trackExposeEvent(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportEvent.KEY_TIP, ReportEvent.ExposeEvent.EVENT_TIP);
        // 本机设备类型
        int myDeviceType = LyraUtil.getLocalDeviceType(context);
        String myDeviceTypeStr = NOTHING_TAG;
        if (myDeviceType == DeviceType.PHONE.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PHONE;
        } else if (myDeviceType == DeviceType.PAD.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PAD;
        }
        params.put(ReportEvent.ExposeEvent.KEY_MODEL_TYPE, myDeviceTypeStr);
        track(context, ReportEvent.ExposeEvent.EVENT_NAME, params);
    }

    /**
     * 用户粘贴同步过来的内容
     *
     * tip 758.0.0.0.35900 / 758.29.3.1.29574
     * @param context context
     * @param deviceType 对端设备类型
     * @param clipDataType 剪贴板数据类型
     * @param result 粘贴是否成功
     * @param scenario 传输方式
     * @param isToClipBoard 是否从剪贴板粘贴
     */
    public static void trackPasteEvent(Context context, int deviceType, int clipDataType,
            boolean result, int scenario, boolean isToClipBoard) {
        // The tip and ref both follow isToClipBoard: true gives EVENT_TIP_V2 with REF_V2, and
        // false gives EVENT_TIP with REF_V1.
        Map<String, Object> params = new HashMap<>();
        // 上报新版本还是老版本的tip
        params.put(ReportEvent.KEY_TIP,
                isToClipBoard ? ReportEvent.PasteEvent.EVENT_TIP_V2 : ReportEvent.PasteEvent.EVENT_TIP);
        // 区分从哪里上报
        params.put(ReportEvent.PasteEvent.KEY_REF,
                isToClipBoard ? ReportEvent.PasteEvent.REF_V2 : ReportEvent.PasteEvent.REF_V1);
        // 本机设备类型
        int myDeviceType = LyraUtil.getLocalDeviceType(context);
        String myDeviceTypeStr = NOTHING_TAG;
        if (myDeviceType == DeviceType.PHONE.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PHONE;
        } else if (myDeviceType == DeviceType.PAD.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PAD;
        }
        params.put(ReportEvent.PasteEvent.KEY_MODEL_TYPE, myDeviceTypeStr);
        // 对端设备类型
        String devTypeStr = NOTHING_TAG;
        // The peer mapping differs from the local one by also recognizing DeviceType.PC; an
        // unknown peer type gives "nothing".
        if (deviceType == DeviceType.PHONE.getType()) {
            devTypeStr = ReportConstant.PeerDeviceType.PHONE;
        } else if (deviceType == DeviceType.PAD.getType()) {
            devTypeStr = ReportConstant.PeerDeviceType.PAD;
        } else if (deviceType == DeviceType.PC.getType()) {
            devTypeStr = ReportConstant.PeerDeviceType.PC;
        }
        params.put(ReportEvent.PasteEvent.KEY_PEER_DEVICE_TYPE, devTypeStr);

        // 数据传输的内容
        String contentTypeStr = ReportConstant.DataContentType.fromUniversalClipDataType(clipDataType);
        // 数据传输的方式
        String transferTypeStr = NOTHING_TAG;
        // Only two scenario values are mapped, each by exact equality: 128 gives the WLAN label
        // and 32 gives the P2P label. Any other value, 0 or 160 for instance, reports "nothing".
        if (scenario == 128) {
            transferTypeStr = ReportConstant.DataTransferType.WLAN_CONNECT;
        } else if (scenario == 32) {
            transferTypeStr = ReportConstant.DataTransferType.P2P_CONNECT;
        }

        params.put(ReportEvent.PasteEvent.KEY_CONTENT_TYPE, contentTypeStr);
        // scenario only decides the transfer type; the user scenario field is always "nothing".
        params.put(ReportEvent.PasteEvent.KEY_TRANSFER_TYPE, transferTypeStr);
        // 用户使用场景，统一 nothing
        params.put(ReportEvent.PasteEvent.KEY_USER_SCENARIO, NOTHING_TAG);
        // 粘贴结果
        String pasteResult = result ? ReportConstant.PasteResult.SUCCESS :
                ReportConstant.PasteResult.FAILED;
        // A false result reports the FAILED label; there is no separate label for an unknown
        // outcome.
        params.put(ReportEvent.PasteEvent.KEY_PASTE_RESULT, pasteResult);
        track(context, ReportEvent.PasteEvent.EVENT_NAME, params);
    }

    /**
     * 用户点击了"剪贴板同步"开关
     *
     * @param context context
     * @param enable 点击后开关的状态
     */
    public static void trackSettingClickEvent(Context context, boolean enable) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportEvent.KEY_TIP, ReportEvent.SettingClickEvent.EVENT_TIP);

        // enable is the switch state after the click: true reports OPEN, false reports CLOSE.
        params.put(ReportEvent.SettingClickEvent.KEY_AFTER_CLICK_STATUS,
                enable ? ReportConstant.AfterClickStatus.OPEN : ReportConstant.AfterClickStatus.CLOSE);
        // 本机设备类型
        int myDeviceType = LyraUtil.getLocalDeviceType(context);
        String myDeviceTypeStr = NOTHING_TAG;
        if (myDeviceType == DeviceType.PHONE.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PHONE;
        } else if (myDeviceType == DeviceType.PAD.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PAD;
        }
        params.put(ReportEvent.SettingClickEvent.KEY_MODEL_TYPE, myDeviceTypeStr);
        track(context, ReportEvent.SettingClickEvent.EVENT_NAME, params);
    }


    /**
     * 开始广播了自己的剪切板内容
     * @param context context
     * @param clipDataType 剪贴板数据类型
     */
    public static void trackStartBroadCastEvent(Context context, int clipDataType) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportEvent.KEY_TIP, ReportEvent.StartBroadCastEvent.EVENT_TIP);
        // Transfer type and user scenario are fixed at "nothing" for this event, and only the
        // content type depends on input. For example, clipDataType 2 reports the image label and 9
        // reports "nothing".
        params.put(ReportEvent.StartBroadCastEvent.KEY_TRANSFER_TYPE, NOTHING_TAG);
        params.put(ReportEvent.StartBroadCastEvent.KEY_USER_SCENARIO, NOTHING_TAG);
        // 数据传输的内容
        params.put(ReportEvent.StartBroadCastEvent.KEY_CONTENT_TYPE,
                ReportConstant.DataContentType.fromUniversalClipDataType(clipDataType));
        // 本机设备类型
        int myDeviceType = LyraUtil.getLocalDeviceType(context);
        String myDeviceTypeStr = NOTHING_TAG;
        if (myDeviceType == DeviceType.PHONE.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PHONE;
        } else if (myDeviceType == DeviceType.PAD.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PAD;
        }
        params.put(ReportEvent.StartBroadCastEvent.KEY_MODEL_TYPE, myDeviceTypeStr);
        // 开始广播剪贴板信息
        track(context, ReportEvent.StartBroadCastEvent.EVENT_NAME, params);
    }

    /**
     * 停止广播自己的剪切板内容
     * @param context context
     * @param stopBroadCastType stopBroadCastType
     */
    public static void trackStopBroadCastEvent(Context context, String stopBroadCastType) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportEvent.KEY_TIP, ReportEvent.StopBroadCastEvent.EVENT_TIP);
        // 本机设备类型
        int myDeviceType = LyraUtil.getLocalDeviceType(context);
        String myDeviceTypeStr = NOTHING_TAG;
        if (myDeviceType == DeviceType.PHONE.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PHONE;
        } else if (myDeviceType == DeviceType.PAD.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PAD;
        }
        params.put(ReportEvent.StopBroadCastEvent.KEY_MODEL_TYPE, myDeviceTypeStr);
        // The reason is stored exactly as given, with no check against the StopBroadCastType
        // labels; a null reason goes into the HashMap as null.
        params.put(ReportEvent.StopBroadCastEvent.KEY_STOP_BROADCAST_TYPE, stopBroadCastType);
        // 停止广播剪贴板
        track(context, ReportEvent.StopBroadCastEvent.EVENT_NAME, params);
    }

    /**
     * 剪贴板内容同步完成
     *
     * @param context context
     * @param deviceType 对端设备类型
     * @param clipDataType 剪贴板数据类型
     * @param result 同步是否成功
     * @param scenario 传输方式
     * @param duration 耗时
     */
    public static void trackThumbnailEvent(Context context, int deviceType, int clipDataType,
            boolean result, int scenario, long duration) {
        // Uses the same mapping as trackPasteEvent for local type, peer type, content type and
        // scenario, but with no tip choice or ref, and with a duration added.
        Map<String, Object> params = new HashMap<>();
        params.put(ReportEvent.KEY_TIP, ReportEvent.ThumbnailEvent.EVENT_TIP);
        // 本机设备类型
        int myDeviceType = LyraUtil.getLocalDeviceType(context);
        String myDeviceTypeStr = NOTHING_TAG;
        if (myDeviceType == DeviceType.PHONE.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PHONE;
        } else if (myDeviceType == DeviceType.PAD.getType()) {
            myDeviceTypeStr = ReportConstant.ModelType.PAD;
        }
        params.put(ReportEvent.ThumbnailEvent.KEY_MODEL_TYPE, myDeviceTypeStr);
        // 对端设备类型
        String devTypeStr = NOTHING_TAG;
        if (deviceType == DeviceType.PHONE.getType()) {
            devTypeStr = ReportConstant.PeerDeviceType.PHONE;
        } else if (deviceType == DeviceType.PAD.getType()) {
            devTypeStr = ReportConstant.PeerDeviceType.PAD;
        } else if (deviceType == DeviceType.PC.getType()) {
            devTypeStr = ReportConstant.PeerDeviceType.PC;
        }
        params.put(ReportEvent.ThumbnailEvent.KEY_PEER_DEVICE_TYPE, devTypeStr);

        // 数据传输的内容
        String contentTypeStr = ReportConstant.DataContentType.fromUniversalClipDataType(clipDataType);
        // 数据传输的方式
        String transferTypeStr = NOTHING_TAG;
        if (scenario == 128) {
            transferTypeStr = ReportConstant.DataTransferType.WLAN_CONNECT;
        } else if (scenario == 32) {
            transferTypeStr = ReportConstant.DataTransferType.P2P_CONNECT;
        }

        params.put(ReportEvent.ThumbnailEvent.KEY_CONTENT_TYPE, contentTypeStr);
        params.put(ReportEvent.ThumbnailEvent.KEY_TRANSFER_TYPE, transferTypeStr);
        // 用户使用场景，统一 nothing
        params.put(ReportEvent.ThumbnailEvent.KEY_USER_SCENARIO, NOTHING_TAG);
        // 同步结果
        String synchronousResult = result ? ReportConstant.PasteResult.SUCCESS :
                ReportConstant.PasteResult.FAILED;
        // Uses the PasteResult labels for the sync outcome. The duration placed next goes in as a
        // boxed Long, not a label, in whatever unit the caller measured.
        params.put(ReportEvent.ThumbnailEvent.KEY_SYNC_RESULT, synchronousResult);

        // 耗时
        params.put(ReportEvent.ThumbnailEvent.KEY_DURATION, duration);
        track(context, ReportEvent.ThumbnailEvent.EVENT_NAME, params);
    }
}
