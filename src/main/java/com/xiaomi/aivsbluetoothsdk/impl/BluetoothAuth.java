/*
 * Runs a mutual challenge-response authentication with a connected Bluetooth device over BLE or
 * SPP, using native functions to make random challenges and the encrypted answers expected for
 * them. Devices that are not in command mode exchange raw packets: a main-handler AuthDeviceTask
 * sends the challenge and retries, and startAuthDataExchange advances the stage on each incoming
 * packet. Command-mode devices exchange AuthCheckCmd and AuthSendCalcResultCmd through the engine
 * instead. In both modes the device's auth stage climbs 0→1→2→3, and stage 3 hands the device to
 * BLE or SPP connected handling through onAuthSuccess. The challenge, the expected answer and
 * authType are instance fields shared by both transports, not kept per device.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.ProtocolHelper;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthCheckCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthSendCalcResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthCheckParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthSendCalcResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthCheckResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.AuthSendCalcResultResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * The native library loads once when the class loads, and every constructor calls nativeInit
 * before any other native method can be used.
 */
public final class BluetoothAuth {
    private static final String TAG = "BluetoothAuth";
    private static final long DEFAULT_DELAY_TIME = 500;
    /**
     * Wait for a reply before each retry. Trace: the first run sends at 500 ms, reruns at 3500 and
     * 6500 ms, and the fourth run at 9500 ms exceeds the limit and fails.
     */
    private static final long DELAY_AUTH_WAITING_TIME = 3000;
    private BluetoothEngineImpl mEngineImpl;

    /**
     * Non-null only while a raw-data authentication is pending on the main handler for that
     * transport.
     */
    private AuthDeviceTask mAuthBleDeviceTask;
    private AuthDeviceTask mAuthSppDeviceTask;

    /**
     * The challenge and its expected encrypted answer are reused until a stop or failure nulls
     * randomData, so retries resend the same challenge.
     */
    private byte[] randomData;
    private byte[] authData;

    /**
     * Set by the most recent start call; onAuthSuccess and authDeviceFailed read it to choose the
     * transport handler and the failure reason.
     */
    private int authType;
    public static final int AUTH_TYPE_BLE = 0;
    public static final int AUTH_TYPE_SPP = 1;

    /**
     * Sent to the device once its answer matches, and expected back from the device, as a whole or
     * as a prefix, at stage 2.
     */
    byte[] authSuccess = new byte[]{0x02,0x70,0x61,0x73,0x73}; //pass
    /**
     * Shared buffer handed to ProtocolHelper.findPacketData on every pre-auth packet check, for
     * all devices.
     */
    private ByteBuffer mCacheBuffer = ByteBuffer.allocate(4096);
    static {
        System.loadLibrary("xm_bluetooth");
    }
    /**
     * Raw-data mode uses this pair; command mode uses the AuthCheck pair below.
     */
    native private byte[] getRandomAuthData();
    native private byte[] getEncryptedAuthData(byte[] in);

    native private byte[] getRandomAuthCheckData();
    native private byte[] getEncryptedAuthCheckData(byte[] in);

    native private boolean nativeInit();
    native private int setLinkKey(byte[] in);
    /**
     * Each run sends the challenge and re-posts whichever task field is still set, so one task
     * keeps retrying until a stop call or the attempt limit clears it.
     */
    private class AuthDeviceTask implements Runnable {
        private BluetoothDeviceInfo mDevice;
        private int mAuthCount;

        private AuthDeviceTask(BluetoothDeviceInfo device) {
            mDevice = device;
            mAuthCount = 0;
        }

        /**
         * Clears both transports' tasks, not only this one, and nulls randomData so the next
         * attempt draws a fresh challenge before the failure is reported.
         */
        private void onAuthDeviceFailed() {
            mAuthCount = 0;
            randomData = null;
            if (mAuthBleDeviceTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(mAuthBleDeviceTask);
                mAuthBleDeviceTask = null;
            }
            if (mAuthSppDeviceTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(mAuthSppDeviceTask);
                mAuthSppDeviceTask = null;
            }
            XLog.w(TAG, "-AuthDeviceTask- auth device failed.");
            authDeviceFailed(mDevice.getDeviceExt());
        }

        @Override
        public void run() {
            if (mDevice != null) {
                // Pre-increment: runs 1 to 3 send, and the fourth run fails.
                if (++mAuthCount <= 3) {
                    int ret = startAuthDeviceProcess(mDevice);
                    if (ret != 0) {
                        XLog.w(TAG, "-AuthBtDeviceTask- send data failed......");
                        onAuthDeviceFailed();
                    } else {
                        // Re-posting goes through the fields rather than this, and removeCallbacks
                        // first keeps at most one pending copy per task.
                        if (mAuthBleDeviceTask != null) {
                            CommonUtil.getMainHandler().removeCallbacks(mAuthBleDeviceTask);
                            CommonUtil.getMainHandler().postDelayed(mAuthBleDeviceTask, DELAY_AUTH_WAITING_TIME);
                        }
                        if (mAuthSppDeviceTask != null) {
                            CommonUtil.getMainHandler().removeCallbacks(mAuthSppDeviceTask);
                            CommonUtil.getMainHandler().postDelayed(mAuthSppDeviceTask, DELAY_AUTH_WAITING_TIME);
                        }
                    }
                } else {
                    XLog.w(TAG, "-AuthBtDeviceTask- mAuthCount over limit......");
                    onAuthDeviceFailed();
                }
            }
        }
    }

    /**
     * The boolean from nativeInit is not checked.
     */
    public BluetoothAuth(@NonNull BluetoothEngineImpl engineImpl) {
        nativeInit();
        mEngineImpl = engineImpl;
    }

    /**
     * Accepted shapes are 17 bytes starting with 0x00 or 0x01, or at least 5 bytes starting with
     * 0x02. For example, a 17-byte array starting 0x01 passes, while a 16-byte one fails.
     */
    private boolean checkValidAuthData(byte[] data) {
        // reject data carrying the FE DC BA ... EF marker, it is not auth data.
        if (data == null || data.length == 0) {
            return false;
        }
        if (data.length >= 3 && data[0] == (byte) 0xFE && data[1] == (byte) 0xDC &&
                data[2] == (byte) 0xBA && data[data.length - 1] == (byte) 0xEF) {
            return false;
        } else if (data.length == 17 && (data[0] == 0x00 || data[0] == 0x01)) {
            return true;
        } else if (data.length >= 5 && data[0] == 0x02) {
            return true;
        }
        return false;
    }

    /**
     * A command-mode device counts as certified whatever its stage; any other device needs stage
     * 3.
     */
    public boolean checkDeviceIsCertify(BluetoothDeviceInfo device) {
        if ((device.getAuthStage() == 3) || (device.isAuthWithCommand())) {
            return true;
        }
        return false;
    }
    public int setDeviceConnectionLinkKey(byte[] gatt){
        return setLinkKey(gatt);
    }

    /**
     * Stopping first drops any pending task and the old challenge; resetting the stage to 0
     * restarts the exchange from the top.
     */
    public void startAuthBleDevice(BluetoothDeviceInfo device) {
        XLog.d(TAG, "-startAuthBleDevice- device : " + device);
        stopAuthBleDevice(device);
        device.setAuthStage(0);
        authType = AUTH_TYPE_BLE;
        if (device.isAuthWithCommand()) {
            startAuth(device);
        } else {
            mAuthBleDeviceTask = new AuthDeviceTask(device);
            CommonUtil.getMainHandler().postDelayed(mAuthBleDeviceTask, DEFAULT_DELAY_TIME);
        }
    }
    /**
     * A challenge already held is reused; only the stop methods or a raw-mode failure null it.
     */
    private void startAuth(BluetoothDeviceInfo device){
        if (randomData == null) {
            randomData = getRandomAuthCheckData();
            authData = getEncryptedAuthCheckData(randomData);
        }
        startAuth(device, randomData, authData);
    }
    /**
     * The parameters shadow the fields, and the callback compares against the authData passed in
     * here.
     */
    private void startAuth(BluetoothDeviceInfo device, byte[] randomData, byte[] authData) {
       AuthCheckCmd cmd =  new AuthCheckCmd(new AuthCheckParam(1,randomData));
       CommandCallback callback = new CommandCallback(){

           @Override
           public void onCommandResponse(BluetoothDeviceExt ext, CommandBase command) {
               boolean isAuthValid = false;
               // A reply arriving after the stage has moved on is only logged: no result command
               // is sent and the link is not failed.
               if (device.getAuthStage() != 0){
                   XLog.e(TAG,"startAuth: unknown auth stage:"+device.getAuthStage());
                   return;
               }else{
                   if (command instanceof AuthCheckCmd) {
                       AuthCheckCmd cmdVal = (AuthCheckCmd) command;
                       AuthCheckResponse resp = cmdVal.getResponse();
                       byte[] result = resp.getResult();
                       isAuthValid = Arrays.equals(authData,result);
                       if (isAuthValid){
                           XLog.d(TAG,"startAuth: ---AUTH_STAGE_TARGET--- >>> authSuccess");
                           device.setAuthStage(1);
                       }else{
                           XLog.d(TAG,"startAuth: ---AUTH_STAGE_TARGET--- >>> result:"+ CHexConver.byte2HexStr(result,result.length));
                       }
                   }
               }
               // The outcome is reported to the device either way (0 valid, 1 invalid), and an
               // invalid answer fails the link at once, without waiting for that command's reply.
               sendAuthCalcResult(device, isAuthValid);
               if (!isAuthValid) {
                   XLog.e(TAG, "startAuth:is not auth valid");
                   authDeviceFailed(ext);
               }
           }

           @Override
           public void onErrCode(BluetoothDeviceExt ext, BaseError error) {
               XLog.e(TAG,"startAuth:onErrCode:"+error);
               authDeviceFailed(ext);
           }
       };
        // The check command waits 2000 ms; a timeout or error reaches onErrCode and fails the
        // link.
        mEngineImpl.sendCmdAsync(device.getDeviceExt(),cmd,2000,callback);
    }

    public void startAuthSppDevice(BluetoothDeviceInfo device) {
        XLog.d(TAG, "-startAuthSppDevice- device : " + (device == null ? "null": device.getName()));
        stopAuthSppDevice(device);
        device.setAuthStage(0);
        authType = AUTH_TYPE_SPP;
        if (device.isAuthWithCommand()) {
            startAuth(device);
        } else {
            mAuthSppDeviceTask = new AuthDeviceTask(device);
            CommonUtil.getMainHandler().postDelayed(mAuthSppDeviceTask, DEFAULT_DELAY_TIME);
        }
    }

    /**
     * Returns -1 when the native challenge is null, otherwise the write result; the expected
     * answer is computed only when a new challenge is drawn.
     */
    public int startAuthDeviceProcess(BluetoothDeviceInfo device) {
        if (randomData == null) {
            randomData = getRandomAuthData();
            authData = getEncryptedAuthData(randomData);
        }
        if (randomData == null) {
            XLog.e(TAG,"getRandomAuthData Failed.");
            return  -1;
        }
        return sendDataToDevice(device, randomData);
    }
    /**
     * Invalid data also returns 0, so callers cannot tell a dropped packet from a handled one.
     * Stage 0 expects our answer, stage 1 the device's own challenge, and stage 2 the device's
     * success packet.
     */
    public int startAuthDataExchange(BluetoothDeviceInfo device, byte[] data) {
        int errCode = 0;
        if (!checkValidAuthData(data)) {
            XLog.e(TAG, "---AUTH_STAGE-- >>>receive invalid auth data.drop it");
            return  0;
        }
        if (authData != null) {
            XLog.d(TAG, "authData : " + CHexConver.byte2HexStr(authData,authData.length) + "\ndata : " + CHexConver.byte2HexStr(data,data.length));
            if (device.getAuthStage() == 0 &&
                    Arrays.equals(authData, data)) {
                device.setAuthStage(1);
                XLog.d(TAG, "---AUTH_STAGE_TARGET-- >>>  authSuccess " + CHexConver.byte2HexStr(authSuccess,authSuccess.length));
                errCode = sendDataToDevice(device, authSuccess);
            } else if (device.getAuthStage() == 1 &&
                    data.length == 17 && 0x00 == data[0]) {
                byte[] authResource = getEncryptedAuthData(data);
                XLog.d(TAG, "---AUTH_STAGE_SELF-- >>>  authResource " +  CHexConver.byte2HexStr(authResource,authResource.length) );
                device.setAuthStage(2);
                errCode = sendDataToDevice(device, authResource);
            } else if (device.getAuthStage() == 2) {
                boolean isAuthOK = true;
                // A longer reply passes if its first bytes equal authSuccess. For example, 7 bytes
                // whose first 5 match pass; an exact-length reply must match completely.
                if (data.length > authSuccess.length) {
                    byte[] target = new byte[authSuccess.length];
                    System.arraycopy(data, 0, target, 0, target.length);
                    isAuthOK = Arrays.equals(authSuccess, target);
                } else {
                    isAuthOK = Arrays.equals(authSuccess, data);
                }
                if (isAuthOK) {
                    device.setAuthStage(3);
                    XLog.d(TAG, "---AUTH_STAGE_OK-- >>> auth ok ");
                    onAuthSuccess(device);
                } else {
                    // 4100 is returned and the stage stays at 2, so a later correct packet can
                    // still finish.
                    errCode = 4100;
                }
            } else {
                errCode = 4100;
            }
        } else {
            // Without authData no challenge was issued, so any packet returns 4100.
            errCode = 4100;
        }

        if (errCode != 0) {
            XLog.w(TAG, "---startAuthDataExchange-- >>> auth failed, device : " + device.getName());
        }

        return errCode;
    }

    /**
     * In command mode only the challenge is cleared; in raw mode the challenge is cleared only
     * when a task was pending.
     */
    public void stopAuthBleDevice(BluetoothDeviceInfo device) {
        if (device.isAuthWithCommand()) {
            randomData = null;
        } else {
            if (mAuthBleDeviceTask != null) {
                XLog.d(TAG, "-stopAuthBleDevice- 》》》》");
                CommonUtil.getMainHandler().removeCallbacks(mAuthBleDeviceTask);
                randomData = null;
                mAuthBleDeviceTask = null;
            }
        }
    }

    public void stopAuthSppDevice(BluetoothDeviceInfo device) {
        if (device.isAuthWithCommand()) {
            randomData = null;
        }else {
            if (mAuthSppDeviceTask != null) {
                XLog.d(TAG, "-stopAuthSppDevice- 》》》》");
                CommonUtil.getMainHandler().removeCallbacks(mAuthSppDeviceTask);
                randomData = null;
                mAuthSppDeviceTask = null;
            }
        }
    }

    /**
     * Writes go to SPP when the SPP status is 4 or 2; otherwise they go to BLE, where command mode
     * picks a different write characteristic. Any exception becomes -1.
     */
    public int sendDataToDevice(BluetoothDeviceInfo device, byte[] data) {
        int errCode = 0;
            try {
                if (device.getSppStatus() == 4 ||
                        device.getSppStatus() == 2){
                    errCode = mEngineImpl.getBluetoothSpp().writeDataToSppDevice(device, data);
                }else {
                    UUID uuid = BluetoothConstant.UUID_WRITE;
                    if(device.isAuthWithCommand()){
                        uuid = BluetoothConstant.UUID_WRITE_ANBEI;
                    }
                    errCode = mEngineImpl.getBluetoothBle().writeDataToBleDevice(device,
                            BluetoothConstant.UUID_SERVICE,uuid, data);
                }
            } catch (Exception e) {
                XLog.e(TAG, "Write data exception " + e.toString());
                errCode = -1;
            }
        return errCode;
    }

    /**
     * The transport comes from authType, not from the device, so the latest start call decides
     * which connected handler runs.
     */
    void onAuthSuccess(BluetoothDeviceInfo device) {
        if (authType == AUTH_TYPE_BLE) {
            stopAuthBleDevice(device);
            XLog.d(TAG, "---startProcess ble data process ");
            mEngineImpl.getBluetoothBle().handleBleConnectedEvent(device);
        } else {
            stopAuthSppDevice(device);
            XLog.d(TAG, "---startProcess spp data process ");
            mEngineImpl.getBluetoothSpp().handleSppConnectedEvent(device);
        }
    }

    /**
     * The channel is disconnected before the error is reported, with a failure reason chosen by
     * authType.
     */
    void authDeviceFailed(BluetoothDeviceExt device) {
        if (authType == AUTH_TYPE_BLE) {
            device.setFailedReason(769);
        }else {
            device.setFailedReason(770);
        }
        mEngineImpl.disconnectChannel(device);
        mEngineImpl.getBluetoothBase().onError(device,
                new BaseError(5, 20481, "auth device failed."));
    }

    /**
     * Only the first parsed packet's opcode decides. A null packet list returns false, and an
     * empty list leaves opCode at -1, which also returns false.
     */
    public boolean isValidDataBeforeAuth(BluetoothDeviceInfo device, byte[] data) {
        if (device.getAuthStage() == 3) {
            // already auth ok
            return true;
        } else if (!device.isAuthWithCommand() ){
            // device does not authenticate with commands
            return true;
        } else {
            // device auth is only allow opcode:0x51 or 0x50 auth
            int opCode = -1;
            ArrayList<BasePacket> results =  ProtocolHelper.findPacketData(mCacheBuffer,data);
            if (results != null){
                for (BasePacket packet:results) {
                    opCode = packet.getOpCode();
                    break;
                }
            }else{
                return  false;
            }
            if ((opCode == 80 || opCode == 81)){
                return true;
            }else
                return false;
        }
    }

    /**
     * Same rule as isValidDataBeforeAuth, applied to an opcode the caller has already parsed.
     */
    public boolean isDeviceCertified(BluetoothDeviceInfo deviceInfo, int opCode) {
        boolean isDeviceAuthOk = deviceInfo.getAuthStage() == 3;
        boolean isNeedAuth = deviceInfo.isAuthWithCommand();
        boolean isAuthCmd = (opCode == 80 || opCode == 81);

        if (isDeviceAuthOk || !isNeedAuth || isAuthCmd) {
            return true;
        } else {
            return false;

        }
    }
    /**
     * Handles the device's own check, allowed only at stage 1. Its random factor is encrypted into
     * the response, and the stage moves to 2; at a wrong stage nothing is sent back.
     */
    public void handleReceiveAuthCheck(BluetoothDeviceInfo device, CommandBase commandBase){
        if (device.getAuthStage() != 1){
            XLog.e(TAG,"handleReceiveAuthCheck: unknown auth stage:"+device.getAuthStage());
        }else{
            AuthCheckCmd cmdVal =  (AuthCheckCmd) commandBase;
            AuthCheckParam param = cmdVal.getParam();
            byte[] randomFactor = param.getRandomFactor();
            byte[] authResource = getEncryptedAuthCheckData(randomFactor);
            XLog.d(TAG,"---AUTH_STAGE_SELF-- >>>  authResource "+CHexConver.byte2HexStr(authResource,authResource.length));
            device.setAuthStage(2);
            AuthCheckResponse response = cmdVal.getResponse();
            if (response == null){
                response= new AuthCheckResponse();
                cmdVal.setResponse(response);
            }
            response.setVersionResponse(1);
            response.setResult(authResource);
            mEngineImpl.sendCmdResponse(device.getDeviceExt(),commandBase);
        }
    }
    /**
     * Only valid at stage 2. The response goes out before the result is acted on: 0 reaches stage
     * 3 and success, and any other value fails the link.
     */
    public void handleReceiveAuthSendCalcResult(BluetoothDeviceInfo device,CommandBase commandBase) {
        if (device.getAuthStage() != 2){
            XLog.e(TAG,"handleReceiveAuthSendCalcResult: unknown auth stage:"+device.getAuthStage());
        }else{
            AuthSendCalcResultCmd cmdVal =  (AuthSendCalcResultCmd) commandBase;
            AuthSendCalcResultParam param = cmdVal.getParam();
            int result= param.getPairResult();
            AuthSendCalcResultResponse  response =  cmdVal.getResponse();
            if (response == null){
                response = new AuthSendCalcResultResponse();
                cmdVal.setResponse(response);
            }
            response.setVersionResponse(1);
            mEngineImpl.sendCmdResponse(device.getDeviceExt(),commandBase);
            if (result ==0){
                XLog.d(TAG,"handleReceiveAuthSendCalcResult: ---AUTH_STAGE_OK-- >>> auth ok");
                device.setAuthStage(3);
                onAuthSuccess(device);
            }else{
                XLog.e(TAG,"handleReceiveAuthSendCalcResult: result:"+result);
                authDeviceFailed(device.getDeviceExt());

            }

        }
    }

    /**
     * The result command waits 12000 ms; a reply is only logged, while an error fails the link
     * through the callback's own device argument.
     */
    private void sendAuthCalcResult(BluetoothDeviceInfo device,boolean isAuthValid) {
        int  calcResult = 0;
        if (!isAuthValid) {
            calcResult = 1;
        }
        AuthSendCalcResultParam param = new AuthSendCalcResultParam(1,calcResult);
        AuthSendCalcResultCmd cmdVal = new AuthSendCalcResultCmd(param);
        CommandCallback callback = new CommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                XLog.d(TAG,"sendAuthCalcResult: get response:"+ command);

            }

            @Override
            public void onErrCode(BluetoothDeviceExt device, BaseError error) {
                XLog.e(TAG,"sendAuthCalcResult: onErrCode:"+ error);
                authDeviceFailed(device);

            }
        };
        mEngineImpl.sendCmdAsync(device.getDeviceExt(),cmdVal,12000,callback);
    }

}
