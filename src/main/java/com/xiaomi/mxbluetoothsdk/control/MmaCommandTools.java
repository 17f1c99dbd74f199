/*
 * Sends control and query commands to a connected headset through a BluetoothEngine and forwards
 * parsed replies to an MmaInterfaces listener. Each public method checks the engine and device for
 * null and builds a parameter: a three-byte SetTargetInfoParam payload, a SetDeviceConfigParam
 * wrapping one CommonConfig from buildDeviceConfigParamete, or a read parameter. It then asks the
 * engine to create a command of a numeric type and sends it asynchronously with an anonymous
 * CommandCallback. Successful replies are cast to the matching command class and handed to the
 * listener, or trigger tryToGetRunInfo to re-read device state; failures are logged, and some
 * setters also re-read run info on error. The engine reference is static, so it is shared by every
 * instance and replaced by each constructor call, while the convertData2Param family maps a
 * command type and raw bytes to a parameter object by protocol, vendor ID and product ID.
 */
package com.xiaomi.mxbluetoothsdk.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngine;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceRunInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AsrResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.DeviceNotifyOpParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceRunInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NlpResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyAppInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.RebootDeviceParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetCommunicationWayParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetPhoneVirtualAddrParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.TtsResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceConfigResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command.OneMoreGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreConfigAutoPlayParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.util.ArrayList;

/**
 * 这里开启耳机流程，针对耳机进行指令交互
 */
public class MmaCommandTools {
    private static final String TAG = "MiaoXiang Tools";
    /**
     * Static, so every instance uses whichever engine the most recent constructor stored; each
     * public method returns early while it is null.
     */
    private static BluetoothEngine mEngineImpl;
    private Context mContext;
    /**
     * Invoked from the response callbacks without a null check, so a listener has to be supplied
     * before any reply arrives.
     */
    private MmaInterfaces callbacks;

    // 设置主动降噪
    private static final int SET_ANC_LIST_MODE = 0x01;

    public MmaCommandTools(BluetoothEngine engine, MmaInterfaces callback, Context context) {
        // Overwrites the engine shared by all instances, not just this one.
        mEngineImpl = engine;
        this.callbacks = callback;
        this.mContext = context;
    }

    public void clean(){
    }

    /**
     * 获取InEar状态
     */
    public void getInearStatus(final BluetoothDeviceExt selectedDevice){
        // Reads the in-ear state through a vendor command; only the device's reply drives the
        // listener, through getOnemoreConfigure.
        if(mEngineImpl == null  || selectedDevice == null){
            return;
        }

        // Vendor path with command type SET_ANC_LIST_MODE (1): convertDataAir2sParam case 1
        // ignores the four 0xFF bytes and builds a get-device-info parameter. Only devices with
        // vendor ID 10007 and product ID 20506 or 20508 get a parameter, so any other device ends
        // the call here without sending.
        BaseParam param = convertData2Param(selectedDevice, SET_ANC_LIST_MODE, CHexConver.hexStr2Bytes("FFFFFFFF"), true);
        if(param == null ) {
            return;
        }

        // Command type 1 with the vendor flag true, matching the parameter built above; a null
        // command stops the request.
        CommandBase commandBase = mEngineImpl.createCmdByType(selectedDevice, 1, true, param);
        if(commandBase == null ) {
            return;
        }

        mEngineImpl.sendCmdAsync(selectedDevice, commandBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if(deviceExt == null || cmdBase == null){
                            return;
                        }
                        // The reply is cast to OneMoreGetDeviceInfoCmd, the class expected for
                        // this vendor command type; only a non-null response reaches the listener.
                        OneMoreGetDeviceInfoCmd deviceInfoCmd = (OneMoreGetDeviceInfoCmd) cmdBase;
                        OneMoreGetDeviceInfoResponse response = deviceInfoCmd.getResponse();
                        if(response != null){
                            callbacks.getOnemoreConfigure(response, deviceExt);
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "getInearStatus " + error);
                    }
                }
        );
    }

    /**
     * Returns early while the engine or device is null, then turns the hex string con into a
     * single CommonConfig of the given type via buildDeviceConfigParamete.
     */
    public void setDeviceConfig(int type, String con, final BluetoothDeviceExt selectedDevice) {
        if(mEngineImpl == null || selectedDevice == null){
            return;
        }
        final CommonConfig[] configs = buildDeviceConfigParamete(type, con);
    }

    /**
     * 打开或者关闭热词功能
     */
    public void setHotWord(final BluetoothDeviceExt selectedDevice, int enable){
        // Sends base command type 8 with a three-byte SetTargetInfoParam payload whose last byte
        // is the switch value; success and failure are only logged.
        if(mEngineImpl == null || selectedDevice == null){
            return;
        }
        final byte[] data = {(byte) 0x02, (byte) 0x02, (byte) 0x00};
        // Only enable == 1 turns the feature on; any other value, such as 2 or -1, writes 0.
        if(enable == 1)
            data[2] = (byte) 0x01;
        else
            data[2] = (byte) 0x00;
        SetTargetInfoParam param = new SetTargetInfoParam(data);
        CommandBase commandBase = mEngineImpl.createCmdByType(selectedDevice, 8, param);

        mEngineImpl.sendCmdAsync(selectedDevice, commandBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if(deviceExt == null || cmdBase == null){
                            return;
                        }
                        Log.d(TAG, "set hot word succeed");
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "tryTo set hot word failed " + error);
                    }
                }
        );
    }

    /**
     * 设置是否在耳朵里
     */
    public void setInsideEar(final BluetoothDeviceExt selectedDevice, int insideEar){
        // Writes the in-ear flag with command type 8; if the write fails, run info is re-read so
        // the listener still learns the device's actual state.
        if(mEngineImpl == null  || selectedDevice == null){
            return;
        }

        // Payload {0x02, 0x06, value}; the value is masked to its low byte, so 257 is sent as
        // 0x01.
        byte[] data ={(byte)0x02, (byte)0x06, (byte)(insideEar & 0xff)};
        SetTargetInfoParam param = new SetTargetInfoParam(data);
        CommandBase commandBase = mEngineImpl.createCmdByType(selectedDevice, 8, param);
        mEngineImpl.sendCmdAsync(selectedDevice, commandBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if(deviceExt == null || cmdBase == null){
                            return;
                        }
                        Log.d(TAG, "set inear succeed");
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "tryToSetInEarStatue " + error);
                        // Re-reading run info after an error lets getRunInfoResponse report the
                        // state the device really kept.
                        if(deviceExt != null ){
                            tryToGetRunInfo(deviceExt);
                        }
                    }
                }
        );
    }


    /**
     * Wraps one config entry: the value is con decoded two hex characters per byte, and the length
     * field is the value length plus two, e.g. "0001" gives value {0x00, 0x01} and length 4. con
     * must be non-null (the log line reads its length) and of even length, which is why callers
     * pad with a leading zero.
     */
    private CommonConfig[] buildDeviceConfigParamete(int type, String con) {
        Log.d(TAG,  "buildDeviceConfigParamete " + con + " " +con.length());
        byte[] mBytes =  hexStringToBytes(con);
        CommonConfig[] configs = new CommonConfig[1];
        CommonConfig config = new CommonConfig();
        config.setLength(2 + mBytes.length);
        config.setType(type);
        config.setValue(mBytes);
        configs[0] = config;
        return configs;
    }

    /**
     * 根据厂商命令或基础协议命令构造参数
     */
    private BaseParam convertData2Param(BluetoothDeviceExt device, int cmdType, byte[] data, boolean isVendorCmd){
        // isVendorCmd false goes straight to the base protocol mapping; otherwise the device's
        // vendor ID picks the mapping.
        if(!isVendorCmd){
            return convertParamData2BaseParam(device, cmdType, data);
        }
        switch (device.getVendorID()){
            // Vendor IDs 1494 and 23117 are recognised but not mapped, so they, like unknown IDs,
            // fall through to null.
            case 1494:
            case 23117:
                break;
            case 10007:
                return convertData2OneMoreParam(device, cmdType, data);
            default:
                Log.e(TAG, "not support vendorID: " + Integer.toHexString(device.getVendorID()));
                break;
        }
        return null;
    }

    /**
     * Only product IDs 20506 and 20508 are mapped; other products log their ID in hex and return
     * null.
     */
    private BaseParam convertData2OneMoreParam(BluetoothDeviceExt device, int cmdType, byte[] data){
        int productID = device.getProductID();
        if(productID != 20506 && productID != 20508){
            Log.e(TAG, "not support productID: " + Integer.toHexString(device.getProductID()));
            return null;
        }
        return convertDataAir2sParam(device, cmdType, data);
    }

    /**
     * Command type 1 yields a get-device-info parameter and does not read data; type 2 requires at
     * least four bytes but passes only data[0]; any other type logs and returns null.
     */
    private BaseParam convertDataAir2sParam(BluetoothDeviceExt device, int cmdType, byte[] data){
        VendorCommonParam param = null;
        switch (cmdType){
            case 1:
                param = new OneMoreGetDeviceInfoParam(-1);
                break;
            case 2:
                if(data.length < 4){
                    Log.e(TAG, "parament is too short");
                    return null;
                }
                param = new OneMoreConfigAutoPlayParam(data[0]);
                break;
            default:
                Log.e(TAG, "use Default param or not support command");
                break;
        }
        return param;
    }

    /**
     * Maps a base protocol command type to its parameter, returning null when data is shorter than
     * the type needs or when the type has no mapping (16 and any unlisted value). The device
     * argument is not consulted.
     */
    private BaseParam convertParamData2BaseParam(BluetoothDeviceExt device, int cmdType, byte[] data){
        BaseParam param = null;
        switch (cmdType){
            case 2:
                param = new GetTargetInfoParam(-1);
                break;
            case 3:
                param = new RebootDeviceParam(0);
                break;
            case 4:
                if(data.length < 1){
                    Log.e(TAG, "parament is not enough");
                    return null;
                }
                param = new NotifyAppInfoParam(CHexConver.byteToInt(data[0]));
                break;
            case 8:
                // Type 8 hands over the whole array, which must hold at least three bytes, the
                // same layout the setters in this class build by hand.
                if(data.length < 3){
                    Log.e(TAG, "parament is not enough");
                    return null;
                }
                param = new SetTargetInfoParam(data);
                break;
            case 9:
                param = new GetDeviceRunInfoParam(-1);
                break;
            case 10:
                if(data.length < 1){
                    Log.e(TAG, "length of parament is too short");
                    return null;
                }
                param = new SetCommunicationWayParam(data[0]);
                break;
            case 11:
                // Type 11 carries no payload, so an empty BaseParam is returned.
                param = new BaseParam();
                Log.d(TAG, "WakeUpClassicBluetoothCmd no parament");
                break;
            case 12:
                if(data.length < 4){
                    Log.e(TAG, "parament is not enough");
                    return null;
                }
                param = new SetPhoneVirtualAddrParam(data);
                break;
            case 13:
                if(data.length < 1){
                    Log.e(TAG, "parament is not enough");
                    return null;
                }
                param = new DeviceNotifyOpParam(CHexConver.byteToInt(data[0]));
                break;
            // Type 16 leaves param null, so callers get null just as for an unsupported type.
            case 16:
                break;
            case 49: {
                // Layout: request ID, status, partial flag, then result bytes; e.g. 5 input bytes
                // give a 2-byte result, exactly 3 give an empty one.
                if(data.length < 3){
                    Log.e(TAG, "parament is not enough");
                    return null;
                }
                AsrResultParam asrParam = new AsrResultParam();
                param = asrParam;
                asrParam.setAsrRequestID(CHexConver.byteToInt(data[0]));
                asrParam.setAsrRequestStatus(CHexConver.byteToInt(data[1]));
                asrParam.setIsAsrPartial(CHexConver.byteToInt(data[2]));
                byte[] asrResult = new byte[data.length - 3];
                System.arraycopy(data, 3, asrResult, 0, data.length - 3);
                asrParam.setAsrResult(asrResult);
                break;
            }
            case 51:
                if(data.length < 2){
                    Log.e(TAG, "parament is not enough");
                    return null;
                }
                param = new TtsResultParam(CHexConver.byteToInt(data[0]), CHexConver.byteToInt(data[1]));
                break;
            case 53: {
                // Layout: request ID, status, then result bytes turned into a string by
                // byte2String with the copied length; exactly 2 input bytes give an empty result.
                if(data.length < 2){
                    Log.e(TAG, "parament is not enough");
                    return null;
                }
                NlpResultParam nlpParam = new NlpResultParam();
                param = nlpParam;
                nlpParam.setNlpRequestID(CHexConver.byteToInt(data[0]));
                nlpParam.setNlpRequestStatus(CHexConver.byteToInt(data[1]));
                int resultLength = data.length - 2;
                byte[] nlpResult = new byte[resultLength];
                System.arraycopy(data, 2, nlpResult, 0, resultLength);
                nlpParam.setNlpResult(CHexConver.byte2String(nlpResult, resultLength));
                break;
            }
            default:
                Log.e(TAG, "NOT support this base protocolCMD debug.use Default param");
                break;
        }
        return param;
    }

    /**
     * 请求runinfo
     */
    public void tryToGetRunInfo(final BluetoothDeviceExt selectedDevice){
        // Requests run info with command type 9. Several setters call this after success or
        // failure, so getRunInfoResponse is the shared path by which refreshed state reaches the
        // listener.
        if(mEngineImpl == null  || selectedDevice == null){
            Log.e(TAG, "error " + mEngineImpl + " " + selectedDevice);
            return;
        }
        Log.d(TAG, "try to get Run info");
        CommandBase commandBase = mEngineImpl.createCmdByType(selectedDevice,
                9, new GetDeviceRunInfoParam(-1));

        mEngineImpl.sendCmdAsync(selectedDevice, commandBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if(deviceExt == null || cmdBase == null){
                            return;
                        }
                        GetDeviceRunInfoCmd deviceRunInfoCmd = (GetDeviceRunInfoCmd) cmdBase;
                        GetDeviceRunInfoResponse response = deviceRunInfoCmd.getResponse();
                        // Replies without a response object or without raw data are dropped
                        // silently, so the listener never sees an empty run-info result.
                        if(response == null || response.getRawData() == null){
                            return;
                        }
                        Log.d(TAG, "tryToGetRunInfo response : " + response.toString());
                        callbacks.getRunInfoResponse(response, deviceExt);
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "tryToGetRunInfo " + error);
                    }
                }
        );
    }

    /**
     * 请求target info
     */
    public void tryToGetTargetInfo(final BluetoothDeviceExt selectedDevice){
        // Requests target info with command type 2, passing no parameter object, and forwards a
        // reply that has raw data to getTargetInfoResponse.
        if(mEngineImpl == null  || selectedDevice == null){
            return;
        }
        Log.d(TAG, "try to get target info");
        CommandBase commandBase = mEngineImpl.createCmdByType(selectedDevice, 2, null);

        mEngineImpl.sendCmdAsync(selectedDevice, commandBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if(deviceExt == null || cmdBase == null){
                            return;
                        }
                        GetTargetInfoCmd targetInfoCmd = (GetTargetInfoCmd) cmdBase;
                        GetTargetInfoResponse targetInfoResponse = targetInfoCmd.getResponse();
                        if(targetInfoResponse == null || targetInfoResponse.getRawData() == null){
                            return;
                        }
                        Log.d(TAG, "-tryToGetTargetInfo- response : " + targetInfoResponse.toString());
                        callbacks.getTargetInfoResponse(targetInfoResponse, deviceExt);
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "tryToGetTargetInfo " + error);
                    }
                }
        );
    }

    /**
     * 设置主动降噪的等级
     */
    public void tryToSetAncLevel(final BluetoothDeviceExt selectedDevice, String ancLevel){
        // Writes the ANC level as device config type 0x0b through command type 242; e.g. "02"
        // becomes one value byte 0x02 with length 3. Success only logs; an error re-reads run
        // info.
        if(mEngineImpl == null  || selectedDevice == null){
            return;
        }
        Log.d(TAG, "tryToSetAncLevel ancLevel= " + ancLevel);
        // ancLevel is taken as hex text, so it must be non-null and of even length for
        // buildDeviceConfigParamete.
        final CommonConfig[] configs = buildDeviceConfigParamete(0x0b, ancLevel);
        CommandBase configCmdBase = mEngineImpl.createCmdByType(selectedDevice,
                242, new SetDeviceConfigParam(configs));
        mEngineImpl.sendCmdAsync(selectedDevice, configCmdBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if (deviceExt != null && cmdBase != null) {
                            Log.d(TAG, "set anc succeed");
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "tryToSetAncStatue " + error);
                        if (deviceExt != null) {
                            tryToGetRunInfo(deviceExt);
                        }
                    }
                });
    }

    /**
     * Writes the ANC mode with payload {2, 4, mode & 0xff} through command type 8; failures are
     * only logged.
     */
    public void tryToSetAncMode(final BluetoothDeviceExt selectedDevice, int ancMode){
        if(mEngineImpl == null  || selectedDevice == null){
            return;
        }
        Log.d(TAG, "MiaoXiang tryToSetAncMode mode= " + ancMode);
        final byte[] info = {2, 4, (byte) (ancMode & 0xff)};
        Log.d(TAG, "MiaoXiang tryToSetAncMode info= " + info);
        SetTargetInfoParam param = new SetTargetInfoParam(info);
        Log.d(TAG, "MiaoXiang tryToSetAncMode setTargetInfoParam= " + param);
        CommandBase commandBase = mEngineImpl.createCmdByType(selectedDevice,
               8,
               param);
        mEngineImpl.sendCmdAsync(selectedDevice, commandBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if(deviceExt == null || cmdBase == null){
                            return;
                        }
                        Log.d(TAG, "MiaoXiang set anc succeed, mode change to " + ancMode);
                        // The listener receives the requested ancMode, not a value read from the
                        // reply, and only after the device acknowledged the command.
                        callbacks.ancStateChanged(deviceExt, ancMode);
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "MiaoXiang tryToSetAncStatue " + error);
                    }
                }
        );

    }

    /**
     * 设置查找设备
     */
    public void tryToSetFindDevice(final BluetoothDeviceExt selectedDevice, int findDeviceCode){
        // Writes a find-device code as device config type 0x09 through command type 242, then
        // re-reads run info once the device answers.
        if(mEngineImpl == null  || selectedDevice ==  null){
            return;
        }

        try {
            // The decimal digits are left-padded to four characters and then read as hex, e.g. 12
            // becomes "0012" and is sent as {0x00, 0x12}. A five-digit code such as 12345 keeps an
            // odd length, so hexStringToBytes throws and the catch below logs it instead of
            // sending.
            String code = Integer.toString(findDeviceCode);
            while (code.length() < 4) {
                code = "0" + code;
            }
            Log.d(TAG, "tryToSetFindDevice send key config: " + code);
            CommonConfig[] configs = buildDeviceConfigParamete(0x09, code);
            CommandBase configCmdBase = mEngineImpl.createCmdByType(selectedDevice,
                    242, new SetDeviceConfigParam(configs));
            mEngineImpl.sendCmdAsync(selectedDevice, configCmdBase, 2 * 1000,
                    new CommandCallback() {
                        @Override
                        public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                            if(deviceExt == null || cmdBase == null){

                                return;
                            }
                            tryToGetRunInfo(deviceExt);
                        }

                        @Override
                        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                            Log.e(TAG, "tryToSetFindDevice " + error);
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "tryToSetFindDevice transform config false: " + e);
        }
    }

    /**
     * 设置按键功能映射
     */
    public void tryToSetFunKeyMap(final BluetoothDeviceExt selectedDevice, int version, int configuration){
        // Writes the key-function map through command type 242 and re-reads run info once the
        // device answers.
        if(mEngineImpl == null || selectedDevice == null){
            return;
        }
        CommonConfig[] configs;
        // version 1 writes config type 0x0a; every other version writes 0x02.
        int configId = 1;
        if(version == 1){
            configId = 0;
        }
        try {
            // configuration is sent as hex padded to an even digit count, e.g. 0x102 becomes
            // "0102" and bytes {0x01, 0x02}; 0 becomes "00" and one zero byte.
            String code = Integer.toHexString(configuration);
            if(code.length() % 2 != 0){
                code = "0" + code;
            }
            Log.d(TAG, "tryToSetFunKeyMap send key config: " + code);
            if(configId == 0){
                configs = buildDeviceConfigParamete(0x0a, code);
            }else {
                configs = buildDeviceConfigParamete(0x02, code);
            }
            CommandBase configCmdBase = mEngineImpl.createCmdByType(selectedDevice,
                    242, new SetDeviceConfigParam(configs));
            mEngineImpl.sendCmdAsync(selectedDevice, configCmdBase, 2 * 1000,
                    new CommandCallback() {
                        @Override
                        public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                            if(deviceExt == null || cmdBase == null){
                                return;
                            }
                            tryToGetRunInfo(deviceExt);
                        }

                        @Override
                        public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                            Log.e(TAG, "tryToSetFunKeyMap " + error);
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "tryToSetFunKeyMap transform config false: " + e);
        }
    }

    /**
     * request spatialMode info
     */
    public void tryToGetSpatialMode(final BluetoothDeviceExt selectedDevice, String headSetModel){
        // Builds the key list {30} for a device-config read with command type 243; the list is
        // copied into an int array because GetDeviceConfigParam takes int[].
        ArrayList<Integer> keys = new ArrayList<>();
        keys.add(30);
        int[] key = new int[keys.size()];

        for(int i = 0; i < keys.size(); i++){
            key[i] = keys.get(i);
        }
        Log.d(TAG, "tryToGetSpatialMode");
        GetDeviceConfigParam param = new GetDeviceConfigParam(key);
        if(mEngineImpl == null || selectedDevice==null){
            return;
        }
        CommandBase configCmdBase = mEngineImpl.createCmdByType(selectedDevice, 243, param);
        mEngineImpl.sendCmdAsync(selectedDevice, configCmdBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        try {
                            Log.d(TAG, "tryToGetSpatialMode onCommandResponse" + cmdBase);
                            if (cmdBase == null || deviceExt == null) {
                                return;
                            }
                            GetDeviceConfigCmd configCmd = (GetDeviceConfigCmd) cmdBase;
                            GetDeviceConfigResponse configResponse = configCmd.getResponse();
                            if (configResponse == null) {
                                return;
                            }

                            // Each returned entry of type 30 passes its first value byte to
                            // spatialAudioStateChange; an entry with an empty value would throw,
                            // and the surrounding try logs that instead of letting it leave the
                            // callback.
                            for (CommonConfig entry : configResponse.getConfigs()) {
                                if (entry.getType() == 30) {
                                    byte state = entry.getValue()[0];
                                    callbacks.spatialAudioStateChange(state, deviceExt);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "error onCommandResponse : " + e);
                        }
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.d(TAG, "getDeviceConfig failed "+ error);
                    }
                }
        );
    }


    /**
     * Bits of the spatial mode value: tryToSetSpatialMode sets 0x2 for some models and tests 0x2
     * together with 0x8.
     */
    private static final int OPEN_IMMERSIVE_SOUND_MASK = 0x1;
    private static final int USE_HEADSET_SPATIAL_MASK = 0x2;
    private static final int OPEN_HEADTRACK_MASK = 0x8;

    /**
     * Writes the spatial mode as device config type 0x1D through command type 242; on error run
     * info is re-read.
     */
    public void tryToSetSpatialMode(final BluetoothDeviceExt selectedDevice, int mode, String headSetModel){
        if(mEngineImpl == null || selectedDevice == null){
            return;
        }
        // Adds the headset-spatial bit when Constant.isUseHeadSetSpatial accepts the model, before
        // the bit test below reads it.
        if(Constant.isUseHeadSetSpatial(headSetModel)){
            mode |= USE_HEADSET_SPATIAL_MASK;
        }

        BluetoothDevice device = selectedDevice.getEdrDevice();
        // With both the head-tracking and headset-spatial bits set and an EDR device present, the
        // engine adjusts the codec sample rate before the config write. Example: mode 0x9 on an
        // accepted model becomes 0xB, triggers the adjustment and is sent as "0b", one value byte.
        if(device != null && (mode & OPEN_HEADTRACK_MASK) != 0 && (mode & USE_HEADSET_SPATIAL_MASK) != 0){
            Log.d(TAG, "adjustCodecSampleRate");
            mEngineImpl.adjustCodecSampleRate(device);
        }

        Log.d(TAG, "tryToSetSpatialMode = " + mode);
        String code = Integer.toHexString(mode);
        if(code.length() % 2 != 0)
            code = "0" + code;

        CommonConfig[] configs = buildDeviceConfigParamete(0x1D, code);
        CommandBase configCmdBase = mEngineImpl.createCmdByType(selectedDevice,
                242, new SetDeviceConfigParam(configs));

        mEngineImpl.sendCmdAsync(selectedDevice, configCmdBase, 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmdBase) {
                        if(deviceExt == null || cmdBase == null){
                            return;
                        }
                        Log.d(TAG, "set spatial succeed");
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt deviceExt, BaseError error) {
                        Log.e(TAG, "tryToSetSpatialMode " + error);
                        if(deviceExt != null ){
                            tryToGetRunInfo(deviceExt);
                        }
                    }
                }
        );
    }



    /**
     * Two uppercase hex characters per byte, high nibble first; null gives null and an empty array
     * an empty string. Masking with 0xFF keeps negative bytes in 0..255, e.g. (byte) 0xFF gives v
     * = 255, so v >>> 4 and v & 0x0F both index 'F'.
     */
    public static String byteArrayToHexStr(byte[] byteArray) {
        if (byteArray == null){
            return null;
        }
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[byteArray.length * 2];
        for (int j = 0; j < byteArray.length; j++) {
            int v = byteArray[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Decodes two characters per byte, high nibble first, e.g. "0AFF" gives {0x0A, (byte) 0xFF}.
     * The string must be non-null and of even length, since an odd length makes charAt(i + 1) run
     * past the end; an empty string gives an empty array.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int len = hexString.length();
        byte[] result = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            result[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return result;
    }
}
