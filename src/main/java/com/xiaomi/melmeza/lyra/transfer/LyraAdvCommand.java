/*
 * Describes a fixed-layout advertisement command built on AbstractCommand. The constructor
 * registers seven field objects, each with a name and a size, in fieldList, the list held by the
 * parent class; every getter and setter just delegates to one of those objects. The SUPPORT_
 * constants are single-bit capability flags that can be OR-ed together.
 */
package com.xiaomi.melmeza.lyra.transfer;

import com.xiaomi.melmeza.transfer.command.AbstractCommand;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.command.field.CommandStringField;

public class LyraAdvCommand extends AbstractCommand {
    //lyra mirror flow support
    public static final int SUPPORT_MIRROR_FLOW = 0x00000001;
    //lyra wear support
    public static final int SUPPORT_WEAR = 0x00000002;
    //lyra gc station support
    public static final int SUPPORT_GC_STATION = 0x00000004;

    /**
     * The capability bits run 0x01, 0x02 and 0x04, then 0x10 to 0x80; 0x08 is not assigned here.
     * For example, mirror flow plus PIP gives 0x11.
     */
    public static final int SUPPORT_PIP = 0x00000010;
    public static final int SUPPORT_NOTE = 0x00000020;
    public static final int SUPPORT_SCREEN_SAVER = 0x00000040;
    public static final int SUPPORT_DISCOVERY_SWITCH = 0x00000080;

    /**
     * Each field gets its name and size once; the size never changes after construction.
     */
    private final CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private final CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    private final CommandIntegerField deviceId = new CommandIntegerField("deviceId", 16);
    private final CommandIntegerField extraData = new CommandIntegerField("extraData", 16);
    private final CommandIntegerField extraDataBackup = new CommandIntegerField("extraDataBackup", 16);
    /**
     * The only string field, with a size value of 96.
     */
    private final CommandStringField mac = new CommandStringField("mac", 96);
    private final CommandIntegerField deviceType = new CommandIntegerField("deviceType", 4);

    /**
     * cmdType is handed to AbstractCommand unchanged; the fields start with whatever defaults the
     * field classes give.
     */
    public LyraAdvCommand(int cmdType) {
        super(cmdType);
        // The order of these add calls fixes the order of the fields in fieldList, from
        // majorVersion first to deviceType last, so any walk over the list sees them in this
        // order.
        fieldList.add(majorVersion);
        fieldList.add(subVersion);
        fieldList.add(deviceId);
        fieldList.add(extraData);
        fieldList.add(extraDataBackup);
        fieldList.add(mac);
        fieldList.add(deviceType);
    }

    public int getDeviceId() {
        return deviceId.get();
    }

    public int getDeviceType() {
        return deviceType.get();
    }

    public int getExtraData() {
        return extraData.get();
    }

    public int getExtraDataBackup() {
        return extraDataBackup.get();
    }

    public String getMac() {
        return mac.get();
    }

    public int getMajorVersion() {
        return majorVersion.get();
    }

    public int getSubVersion() {
        return subVersion.get();
    }

    public void setDeviceId(int deviceId) {
        this.deviceId.set(deviceId);
    }

    public void setDeviceType(int deviceType) {
        this.deviceType.set(deviceType);
    }

    public void setExtraData(int extraData) {
        this.extraData.set(extraData);
    }

    public void setExtraDataBackup(int extraDataBackup) {
        this.extraDataBackup.set(extraDataBackup);
    }

    public void setMac(String mac) {
        this.mac.set(mac);
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion.set(majorVersion);
    }

    public void setSubVersion(int subVersion) {
        this.subVersion.set(subVersion);
    }
}
