/*
 * Builds a vendor command object from a type, a custom opcode, vendor and product IDs and a
 * parameter. createCmdByVendor dispatches on type to one of two private factories, each of which
 * switches on the custom opcode and casts the parameter to the class the chosen command needs. An
 * unmatched type or opcode, or a null parameter, yields null, while a parameter of the wrong class
 * throws ClassCastException.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command.JieliAnbeiPressKeyCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.JieliAnbeiPressKeyParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsFindPhoneCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetAncTurboCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetEqModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetGameModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetKeyFunctionCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetVolumeAutoControlCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsFindPhoneParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetAncTurboParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetEqModeParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetGameModeParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetKeyFunctionParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetVolumeAutoControlParam;

public class VendorCommandConstructor {

    /**
     * Handles type 1, where opcodes 81 to 86 each map to one command class; the null check on
     * param comes before the cast, so a null parameter returns null instead of building a command
     * without one.
     */
    private static CommandBase createCmdByCustomOpCodeFor1(int vendorID, int productID, int customOpCode, BaseParam param){
        CommandBase command = null;
        switch (customOpCode){
            // Example: customOpCode 86 with a parameter of the class this case casts to yields
            // that command with the given vendor and product IDs; any opcode outside 81 to 86
            // falls through and returns null.
            case 86:
                if (param!=null){
                    command = new ZiMiTwsFindPhoneCmd((ZiMiTwsFindPhoneParam)param,vendorID,productID);
                }
                break;
            case 85:
                if (param!=null){
                    command = new ZiMiTwsSetAncTurboCmd((ZiMiTwsSetAncTurboParam)param,vendorID,productID);
                }
                break;
            case 83:
                if (param!=null){
                    command = new ZiMiTwsSetEqModeCmd((ZiMiTwsSetEqModeParam)param,vendorID,productID);
                }
                break;
            case 84:
                if (param!=null){
                    command = new ZiMiTwsSetGameModeCmd((ZiMiTwsSetGameModeParam)param,vendorID,productID);
                }
                break;
            case 82:
                if (param!=null){
                    command = new ZiMiTwsSetVolumeAutoControlCmd((ZiMiTwsSetVolumeAutoControlParam)param,vendorID,productID);
                }
                break;
            case 81:
                if (param!=null){
                    command = new ZiMiTwsSetKeyFunctionCmd((ZiMiTwsSetKeyFunctionParam)param,vendorID,productID);
                }
                break;

        }
        return command;
    }

    /**
     * Handles type 3, where only customOpCode 1 is recognised and every other opcode returns null.
     */
    private static CommandBase createCmdByCustomOpCodeFor3(int vendorID, int productID, int customOpCode, BaseParam param){
        CommandBase command = null;
        switch (customOpCode){
            case 1:
                if (param!=null){
                    command = new JieliAnbeiPressKeyCmd((JieliAnbeiPressKeyParam)param, vendorID, productID);
                }
                break;
        }
        return command;
    }


    /**
     * Types other than 1 and 3 return null without looking at the opcode or parameter. Example:
     * type 3, customOpCode 1 and a non-null parameter reach the single case of the type-3 factory,
     * while type 2 returns null.
     */
    public static CommandBase createCmdByVendor(int type ,int vendorID, int productID, int customOpCode, BaseParam param){
        CommandBase command = null;
        switch (type){
            case 1:
                command = createCmdByCustomOpCodeFor1(vendorID,productID,customOpCode, param);
                break;
            case 3:
                command = createCmdByCustomOpCodeFor3(vendorID,productID,customOpCode, param);
                break;
        }
        return command;
    }

}
