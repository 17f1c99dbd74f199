/*
 * Field-less command that only passes its class id to the base class.
 */
package com.xiaomi.melmeza.transfer.command;

public class UnRegisterDeviceCommand extends AbstractCommand{
    UnRegisterDeviceCommand(int classId){
        super(classId);
    }
}
