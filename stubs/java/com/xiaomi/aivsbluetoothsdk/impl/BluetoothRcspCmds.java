// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.impl.BluetoothRcspCmds, the
// RCSP command layer: builds a command by its type (the opcode) from the tree's command classes,
// frames it (ProtocolHelper) with a serial number, writes it to the device over its channel (SPP
// while that is up, the MMA service on that path, else BLE), and pairs the device's reply with the command by serial
// number: the reply is parsed into the response class the command declares and handed to the
// callback, or the callback gets an error when the write fails or no reply comes in time. Commands
// the device sends are built the same way and handed to the auth exchange or the event listeners.
package com.xiaomi.aivsbluetoothsdk.impl;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.ProtocolHelper;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthCheckCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.AuthSendCalcResultCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetDeviceRunInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.GetTargetInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.NotifyDeviceConfigCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.ReportDeviceStatusCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthCheckParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.AuthSendCalcResultParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetDeviceRunInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.GetTargetInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyDeviceConfigParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command.OneMoreGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BluetoothRcspCmds {
    private static final String TAG = "BluetoothRcspCmds";
    private final BluetoothEngineImpl mEngine;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Pending> mPending = new HashMap<>();
    private int mSn;

    private static final class Pending {
        final CommandBase command;
        final CommandCallback callback;
        final Runnable timeout;

        Pending(CommandBase command, CommandCallback callback, Runnable timeout) {
            this.command = command;
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    public BluetoothRcspCmds(BluetoothEngineImpl engine) {
        mEngine = engine;
    }

    public CommandBase createCmdByType(BluetoothDeviceInfo deviceInfo, int commandType, BaseParam baseParam) {
        switch (commandType) {
            case Command.CMD_GET_TARGET_INFO:
                return new GetTargetInfoCmd(baseParam instanceof GetTargetInfoParam ? (GetTargetInfoParam) baseParam : new GetTargetInfoParam(-1));
            case Command.CMD_GET_DEVICE_RUN_INFO:
                return new GetDeviceRunInfoCmd(baseParam instanceof GetDeviceRunInfoParam ? (GetDeviceRunInfoParam) baseParam : new GetDeviceRunInfoParam(-1));
            case Command.CMD_GET_DEVICE_CONFIG:
                return new GetDeviceConfigCmd((GetDeviceConfigParam) baseParam);
            case Command.CMD_AUTH_CHECK:
                return new AuthCheckCmd((AuthCheckParam) baseParam);
            case Command.CMD_AUTH_SEND_CALC_RESULT:
                return new AuthSendCalcResultCmd((AuthSendCalcResultParam) baseParam);
            default:
                return new CommandWithParamAndResponse<>(commandType, "Command" + commandType,
                        baseParam == null ? new BaseParam() : baseParam);
        }
    }

    /** isResp: a vendor (transparent) command carrying a vendor param, addressed to the device's vendor and product. */
    public CommandBase createCmdByType(BluetoothDeviceInfo deviceInfo, int commandType, boolean isResp, BaseParam baseParam) {
        if (!isResp || !(baseParam instanceof VendorCommonParam)) {
            return createCmdByType(deviceInfo, commandType, baseParam);
        }
        int vendorId = deviceInfo.getDeviceExt().getVendorID();
        int productId = deviceInfo.getDeviceExt().getProductID();
        if (baseParam instanceof OneMoreGetDeviceInfoParam) {
            return new OneMoreGetDeviceInfoCmd((OneMoreGetDeviceInfoParam) baseParam, vendorId, productId);
        }
        return new VendorCmdWithResponse<>("VendorCmd" + commandType, (VendorCommonParam) baseParam, vendorId, productId);
    }

    public void sendCmdAsync(final BluetoothDeviceInfo deviceInfo, final CommandBase commandBase, int timeout, final CommandCallback callback) {
        if (deviceInfo == null || commandBase == null) {
            fail(deviceInfo, commandBase, callback, 12290, "send cmd failed.");
            return;
        }
        boolean hasResponse = commandBase.getType() == 2 || commandBase.getType() == 3;
        final int sn;
        synchronized (mPending) {
            sn = mSn;
            mSn = (mSn + 1) & 0xFF;
            commandBase.setOpCodeSn(sn);
            if (hasResponse) {
                Runnable onTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (takePending(sn) != null) {
                            fail(deviceInfo, commandBase, callback, 12291, "cmd timeout.");
                        }
                    }
                };
                mPending.put(sn, new Pending(commandBase, callback, onTimeout));
                mHandler.postDelayed(onTimeout, timeout);
            }
        }
        if (write(deviceInfo, toPacket(commandBase, 1, hasResponse)) != 0) {
            if (!hasResponse || takePending(sn) != null) {
                fail(deviceInfo, commandBase, callback, 12290, "send cmd failed.");
            }
        } else if (!hasResponse && callback != null) {
            callback.onCommandResponse(deviceInfo.getDeviceExt(), commandBase);
        }
    }

    /** Answers a command the device sent, with the command's status, serial number and response. */
    public void sendCommandResponse(BluetoothDeviceInfo deviceInfo, CommandBase commandBase) {
        if (deviceInfo != null && commandBase != null) {
            write(deviceInfo, toPacket(commandBase, 0, false));
        }
    }

    public void sendData(BluetoothDeviceInfo deviceInfo, CommandBase commandBase) {
        if (deviceInfo != null && commandBase != null) {
            write(deviceInfo, toPacket(commandBase, 1, false));
        }
    }

    /** A packet the device sent: a reply to a pending command, or a command of its own. */
    public void onReceivePacket(BluetoothDeviceInfo deviceInfo, BasePacket packet) {
        if (packet.getType() == 0) {
            Pending pending = takePending(packet.getOpCodeSn());
            if (pending == null || pending.command.getOpCode() != packet.getOpCode()) {
                XLog.w(TAG, "reply without command: opCode " + packet.getOpCode() + ", sn " + packet.getOpCodeSn());
                return;
            }
            CommandBase command = pending.command;
            command.setStatus(packet.getStatus());
            CommonResponse response = newResponse(command);
            response.setXmOpCode(packet.getXmOpCode());
            response.setRawData(packet.getParamData());
            setResponse(command, response);
            if (pending.callback != null) {
                pending.callback.onCommandResponse(deviceInfo.getDeviceExt(), command);
            }
            return;
        }
        CommandBase command = deviceCommand(packet);
        command.setOpCodeSn(packet.getOpCodeSn());
        if (packet.getOpCode() == Command.CMD_AUTH_CHECK) {
            mEngine.getBluetoothAuth().handleReceiveAuthCheck(deviceInfo, command);
        } else if (packet.getOpCode() == Command.CMD_AUTH_SEND_CALC_RESULT) {
            mEngine.getBluetoothAuth().handleReceiveAuthSendCalcResult(deviceInfo, command);
        } else {
            mEngine.getBluetoothBase().onDeviceCommand(deviceInfo.getDeviceExt(), command);
        }
    }

    private static CommandBase deviceCommand(BasePacket packet) {
        byte[] data = packet.getParamData();
        BaseParam param;
        CommandBase command;
        switch (packet.getOpCode()) {
            case Command.CMD_AUTH_CHECK:
                param = new AuthCheckParam(0, null);
                command = new AuthCheckCmd((AuthCheckParam) param);
                break;
            case Command.CMD_AUTH_SEND_CALC_RESULT:
                param = new AuthSendCalcResultParam(0, 0);
                command = new AuthSendCalcResultCmd((AuthSendCalcResultParam) param);
                break;
            case Command.CMD_REPORT_DEVICE_STATUS:
                param = new ReportDeviceStatusParam();
                command = new ReportDeviceStatusCmd((ReportDeviceStatusParam) param);
                break;
            case Command.CMD_NOTIFY_DEVICE_CONFIG:
                param = new NotifyDeviceConfigParam();
                command = new NotifyDeviceConfigCmd((NotifyDeviceConfigParam) param);
                break;
            default:
                param = new BaseParam();
                command = packet.getHasResponse() == 1
                        ? new CommandWithParamAndResponse<>(packet.getOpCode(), "DeviceCommand", param)
                        : new CommandWithParam<>(packet.getOpCode(), "DeviceCommand", param);
                break;
        }
        param.setXmOpCode(packet.getXmOpCode());
        param.setParamData(data);
        return command;
    }

    /** The response class the command's type declares (its last type argument), else the plain one. */
    private static CommonResponse newResponse(CommandBase command) {
        for (Class<?> c = command.getClass(); c != null && c != CommandBase.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                Type last = args[args.length - 1];
                if (last instanceof Class && CommonResponse.class.isAssignableFrom((Class<?>) last)) {
                    try {
                        return (CommonResponse) ((Class<?>) last).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        break;
                    }
                }
            }
        }
        return command instanceof VendorCmdWithResponse ? new VendorCommonResponse() : new CommonResponse();
    }

    @SuppressWarnings("unchecked")
    private static void setResponse(CommandBase command, CommonResponse response) {
        if (command instanceof CommandWithParamAndResponse) {
            ((CommandWithParamAndResponse<BaseParam, CommonResponse>) command).setResponse(response);
        } else if (command instanceof CommandWithResponse) {
            ((CommandWithResponse<CommonResponse>) command).setResponse(response);
        }
    }

    private static BasePacket toPacket(CommandBase command, int type, boolean hasResponse) {
        BasePacket packet = new BasePacket();
        packet.setType(type);
        packet.setHasResponse(hasResponse ? 1 : 0);
        packet.setOpCode(command.getOpCode());
        packet.setOpCodeSn(command.getOpCodeSn());
        packet.setStatus(command.getStatus());
        BaseParam param = null;
        CommonResponse response = null;
        if (command instanceof CommandWithParamAndResponse) {
            param = ((CommandWithParamAndResponse<?, ?>) command).getParam();
            response = ((CommandWithParamAndResponse<?, ?>) command).getResponse();
        } else if (command instanceof CommandWithParam) {
            param = ((CommandWithParam<?>) command).getParam();
        } else if (command instanceof CommandWithResponse) {
            response = ((CommandWithResponse<?>) command).getResponse();
        }
        if (type == 1 && param != null) {
            packet.setXmOpCode(param.getXmOpCode());
            packet.setParamData(param.getParamData());
        } else if (type == 0 && response != null) {
            packet.setXmOpCode(response.getXmOpCode());
            packet.setParamData(response.getRawData());
        }
        return packet;
    }

    private int write(BluetoothDeviceInfo deviceInfo, BasePacket packet) {
        byte[] data = ProtocolHelper.packSendBasePacket(packet);
        if (deviceInfo.getSppStatus() == 2 || deviceInfo.getSppStatus() == 4) {
            return mEngine.getBluetoothSpp().writeDataToSppDevice(deviceInfo, data);
        }
        return mEngine.getBluetoothBle().writeDataToBleDevice(deviceInfo, BluetoothConstant.UUID_SERVICE,
                BluetoothConstant.UUID_WRITE, data);
    }

    private Pending takePending(int sn) {
        synchronized (mPending) {
            Pending pending = mPending.remove(sn);
            if (pending != null) {
                mHandler.removeCallbacks(pending.timeout);
            }
            return pending;
        }
    }

    private static void fail(BluetoothDeviceInfo deviceInfo, CommandBase commandBase, CommandCallback callback, int subCode, String message) {
        if (callback != null) {
            BaseError error = new BaseError(3, subCode, message);
            if (commandBase != null) {
                error.setOpCode(commandBase.getOpCode());
            }
            callback.onErrCode(deviceInfo == null ? null : deviceInfo.getDeviceExt(), error);
        }
    }
}
