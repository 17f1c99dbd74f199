/*
 * Turns a received BasePacket into a command object, either completing a command that already
 * exists or building a new one when none is given. Both methods first settle an integer kind from
 * 0 to 3: from the existing command's own type, or else from the packet's type, its has-response
 * flag and whether it carries parameter data. A switch on that kind picks the command class,
 * copies opcode, sequence number and status across, and wraps the payload as a parameter or a
 * response. convertToVendorExtendCmd follows the same path but builds vendor response and
 * parameter objects that also carry vendor and product IDs.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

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
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

public class ParseVendorExtendCmd {

    private final static String TAG = ParseVendorExtendCmd.class.getSimpleName();
    /**
     * command may be null, but basePacket is dereferenced in every kind from 0 to 3, so it must
     * not be. Returns null when a non-type-1 packet carries parameter data, or when an existing
     * command's type is outside 0 to 3. With an existing command, kinds 3 and 2 cast it to
     * CommandWithResponse or CommandWithParamAndResponse, so a command of another class throws
     * ClassCastException.
     */
    public static CommandBase convertToJLS18ExtendCmd(CommandBase command, BasePacket basePacket) {

        CommandBase result = null;
        final int cmdTypeInt;
        // With no command to complete, the kind comes from the packet. Example: type 1,
        // hasResponse 1 and non-null param data give 2; type 1, hasResponse 0 and null param data
        // give 0.
        if (command == null) {
            if (basePacket.getType() == 1) {
                if (basePacket.getHasResponse() == 1) {
                    if (basePacket.getParamData() != null) {
                        cmdTypeInt = 2;
                    } else {
                        cmdTypeInt = 3;
                    }
                } else {
                    if (basePacket.getParamData() != null) {
                        cmdTypeInt = 1;
                    } else {
                        cmdTypeInt = 0;
                    }
                }
            } else {
                // A packet of any other type is accepted only without parameter data, as kind 0;
                // with data it is re-packed to bytes just to log its hex form, and the method
                // returns null.
                if (basePacket.getParamData() != null) {
                    byte[] temp = ProtocolHelper.packSendBasePacket(basePacket);
                    if (temp != null) {
                        XLog.w(TAG," unknown data ::::::: " + CHexConver.byte2HexStr(temp,temp.length));
                    }
                    return null;
                }
                cmdTypeInt = 0;
            }
        } else {
            // An existing command keeps its own type, so the packet's flags play no part in
            // choosing the case.
            cmdTypeInt = command.getType();
        }
        //根据不同的类型来分情况生成对象：目前是以当前命令里的类型为准转换成对应的Command对象
        switch (cmdTypeInt) {
            // Kind 0 always builds a fresh CommandBase, even when a command was passed in, so the
            // caller gets a new object rather than the one it supplied.
            case 0:
                //不带参数，不需要响应
                result = new CommandBase(basePacket.getOpCode(), CommandBase.class.getSimpleName());
                result.setType(cmdTypeInt);
                result.setOpCodeSn(basePacket.getOpCodeSn());
                result.setStatus(basePacket.getStatus());
                break;
            case 3:
                //无参数，需要响应
                if (command != null) {
                    //已经创建过对象了
                    CommandWithResponse tempCmd = (CommandWithResponse) command;
                    // The cast requires a CommandWithResponse, which is updated in place with the
                    // packet's sequence number and status and a response holding its payload and
                    // xmOpCode.
                    CommonResponse commonResponse = new CommonResponse();
                    commonResponse.setRawData(basePacket.getParamData());
                    commonResponse.setXmOpCode(basePacket.getXmOpCode());
                    tempCmd.setType(cmdTypeInt);
                    tempCmd.setOpCodeSn(basePacket.getOpCodeSn());
                    tempCmd.setStatus(basePacket.getStatus());
                    tempCmd.setResponse(commonResponse);
                    result = tempCmd;
                } else {
                    // With no prior command, a new CommandWithResponse built from the packet's
                    // opcode receives the same fields.
                    CommonResponse commonResponse = new CommonResponse();
                    commonResponse.setRawData(basePacket.getParamData());
                    commonResponse.setXmOpCode(basePacket.getXmOpCode());
                    CommandWithResponse tempCmd = new CommandWithResponse(basePacket.getOpCode(), CommandWithResponse.class.getSimpleName());
                    tempCmd.setType(cmdTypeInt);
                    tempCmd.setOpCodeSn(basePacket.getOpCodeSn());
                    tempCmd.setStatus(basePacket.getStatus());
                    tempCmd.setResponse(commonResponse);
                    result = tempCmd;
                }
                break;
            case 1:
                //带参数,不需要响应
                BaseParam param = new BaseParam();
                // The packet's payload becomes the parameter; kind 1 never creates a response
                // object.
                param.setXmOpCode(basePacket.getXmOpCode());
                param.setParamData(basePacket.getParamData());
                result = new CommandWithParam(basePacket.getOpCode(), CommandWithParam.class.getSimpleName(), param);
                result.setType(cmdTypeInt);
                result.setOpCodeSn(basePacket.getOpCodeSn());
                result.setStatus(basePacket.getStatus());
                break;
            case 2:
                //带参数命令，也需要回复
                if (command != null) {
                    //已经创建过对象了
                    CommandWithParamAndResponse tempCmd = (CommandWithParamAndResponse) command;
                    // Unlike kind 3, completing an existing command here sets only the response's
                    // raw data; type, sequence number and status on the command stay as they were,
                    // and no xmOpCode is copied.
                    CommonResponse commonResponse = new CommonResponse();
                    commonResponse.setRawData(basePacket.getParamData());
                    tempCmd.setResponse(commonResponse);
                    result = command;
                } else {
                    // A new command starts with an empty BaseParam that is filled in below.
                    BaseParam rParam = new BaseParam();
                    CommandWithParamAndResponse cmdTemp = new CommandWithParamAndResponse(basePacket.getOpCode(),
                            CommandWithParamAndResponse.class.getSimpleName(), rParam);
                    // For packet type 1 the payload and xmOpCode go into the parameter and no
                    // response is attached.
                    if (basePacket.getType() == 1) {
                        rParam.setXmOpCode(basePacket.getXmOpCode());
                        rParam.setParamData(basePacket.getParamData());
                    } else {
                        CommonResponse commonResponse = new CommonResponse();
                        commonResponse.setRawData(basePacket.getParamData());
                        commonResponse.setXmOpCode(basePacket.getXmOpCode());
                        cmdTemp.setResponse(commonResponse);
                    }
                    cmdTemp.setType(cmdTypeInt);
                    cmdTemp.setOpCodeSn(basePacket.getOpCodeSn());
                    cmdTemp.setStatus(basePacket.getStatus());
                    result = cmdTemp;
                }
                break;
            // Only an existing command's type can reach this case, since the packet-derived kind
            // is always 0 to 3; result stays null.
            default:
                break;
        }
        return result;
    }

    /**
     * Same preconditions and kind selection as convertToJLS18ExtendCmd, except that kinds 3 and 2
     * with an existing command require it to be a VendorCmdWithResponse. Each case logs a warning
     * naming the path it took.
     */
    public static CommandBase convertToVendorExtendCmd(CommandBase command, BasePacket basePacket) {
        CommandBase result = null;
        final int cmdTypeInt;
        if (command == null) {
            if (basePacket.getType() == 1) {
                if (basePacket.getHasResponse() == 1) {
                    if (basePacket.getParamData() != null) {
                        cmdTypeInt = 2;
                    } else {
                        cmdTypeInt = 3;
                    }
                } else {
                    if (basePacket.getParamData() != null) {
                        cmdTypeInt = 1;
                    } else {
                        cmdTypeInt = 0;
                    }
                }
            } else {
                if (basePacket.getParamData() != null) {
                    byte[] temp = ProtocolHelper.packSendBasePacket(basePacket);
                    if (temp != null) {
                        XLog.w(TAG," unknown data ::::::: " + CHexConver.byte2HexStr(temp,temp.length));
                    }
                    return null;
                }
                cmdTypeInt = 0;
            }
        } else {
            cmdTypeInt = command.getType();
        }
        //根据不同的类型来分情况生成对象：目前是以当前命令里的类型为准转换成对应的Command对象
        switch (cmdTypeInt) {
            // Kind 0 builds a plain CommandBase exactly as the other method does, apart from the
            // warning.
            case 0:
                //不带参数，不需要响应
                XLog.w(TAG," No Param and response extend Cmd Found");
                result = new CommandBase(basePacket.getOpCode(), CommandBase.class.getSimpleName());
                result.setType(cmdTypeInt);
                result.setOpCodeSn(basePacket.getOpCodeSn());
                result.setStatus(basePacket.getStatus());
                break;
            case 3:
                //无参数，需要响应
                XLog.w(TAG," No Param with response extend Cmd Found");
                // The existing command is updated in place with type, sequence number and status,
                // and its response carries payload, xmOpCode, vendor ID and product ID.
                if (command != null) {
                    //已经创建过对象了
                    VendorCmdWithResponse tempCmd = (VendorCmdWithResponse) command;
                    VendorCommonResponse commonResponse = new VendorCommonResponse();
                    commonResponse.setRawData(basePacket.getParamData());
                    commonResponse.setXmOpCode(basePacket.getXmOpCode());
                    commonResponse.setVendorID(basePacket.getVendorID());
                    commonResponse.setProductID(basePacket.getProductID());
                    tempCmd.setType(cmdTypeInt);
                    tempCmd.setOpCodeSn(basePacket.getOpCodeSn());
                    tempCmd.setStatus(basePacket.getStatus());
                    tempCmd.setResponse(commonResponse);
                    result = tempCmd;
                } else {
                    VendorCommonResponse commonResponse = new VendorCommonResponse();
                    commonResponse.setRawData(basePacket.getParamData());
                    commonResponse.setXmOpCode(basePacket.getXmOpCode());
                    commonResponse.setVendorID(basePacket.getVendorID());
                    commonResponse.setProductID(basePacket.getProductID());

                    // This parameter holds only the custom opcode, vendor ID and product ID; the
                    // packet's payload goes into the response, not here.
                    VendorCommonParam param = new VendorCommonParam(basePacket.getCustomOpCode(),basePacket.getVendorID(),basePacket.getProductID());

                    VendorCmdWithResponse tempCmd = new VendorCmdWithResponse(VendorCmdWithResponse.class.getSimpleName(), param, basePacket.getVendorID(), basePacket.getProductID());
                    tempCmd.setType(cmdTypeInt);
                    tempCmd.setOpCodeSn(basePacket.getOpCodeSn());
                    tempCmd.setStatus(basePacket.getStatus());
                    tempCmd.setResponse(commonResponse);
                    result = tempCmd;
                }
                break;
            case 1:
                //带参数,不需要响应
                XLog.w(TAG," Param with no response extend Cmd Found");
                // Kind 1 falls back to the generic CommandWithParam and BaseParam, so the result
                // keeps no vendor or product ID.
                BaseParam param = new BaseParam();
                param.setXmOpCode(basePacket.getXmOpCode());
                param.setParamData(basePacket.getParamData());
                result = new CommandWithParam(basePacket.getOpCode(), CommandWithParam.class.getSimpleName(), param);
                result.setType(cmdTypeInt);
                result.setOpCodeSn(basePacket.getOpCodeSn());
                result.setStatus(basePacket.getStatus());
                break;
            case 2:
                //带参数命令，也需要回复
                XLog.w(TAG,"convertToVendorExtendCmd: vendor cmd have param response Found");
                if (command != null) {
                    //已经创建过对象了
                    VendorCmdWithResponse tempCmd = (VendorCmdWithResponse) command;
                    // As in the other method, an existing command receives only the raw payload;
                    // xmOpCode, vendor ID and product ID are not set on this response.
                    VendorCommonResponse commonResponse = new VendorCommonResponse();
                    commonResponse.setRawData(basePacket.getParamData());
                    tempCmd.setResponse(commonResponse);
                    result = command;
                } else {
                    // The anonymous subclass makes getParamData read the packet on each call, so
                    // it returns basePacket's current payload whatever setParamData stores below.
                    VendorCommonParam rParam = new VendorCommonParam(basePacket.getCustomOpCode(),basePacket.getVendorID(),basePacket.getProductID()){
                        @Override
                        public byte[] getParamData() {
                            return basePacket.getParamData();
                        }
                    };
                    VendorCmdWithResponse cmdTemp = new VendorCmdWithResponse(VendorCmdWithResponse.class.getSimpleName(),rParam,basePacket.getVendorID(),basePacket.getProductID());
                    // For packet type 1 the payload and xmOpCode go into the parameter and no
                    // response is attached.
                    if (basePacket.getType() == 1) {
                        rParam.setXmOpCode(basePacket.getXmOpCode());
                        rParam.setParamData(basePacket.getParamData());
                    } else {
                        VendorCommonResponse commonResponse = new VendorCommonResponse();
                        commonResponse.setRawData(basePacket.getParamData());
                        commonResponse.setXmOpCode(basePacket.getXmOpCode());
                        commonResponse.setVendorID(basePacket.getVendorID());
                        commonResponse.setProductID(basePacket.getProductID());
                        cmdTemp.setResponse(commonResponse);
                    }
                    cmdTemp.setType(cmdTypeInt);
                    cmdTemp.setOpCodeSn(basePacket.getOpCodeSn());
                    cmdTemp.setStatus(basePacket.getStatus());
                    result = cmdTemp;
                }
                break;
            // Any other kind taken from an existing command returns null.
            default:
                break;
        }
        return result;
    }

}
