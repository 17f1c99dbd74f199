/*
 * Wraps one CirculateDeviceInfo as a list entry and adds selection, level and temporary UI flags
 * to it. Name, type and model are read from the wrapped info when it is present, and identity
 * (equals and hashCode) depends only on that info's id.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.ui.devicelist.PersistId;
import com.miui.circulate.world.ui.devicelist.DeviceUtils;

import java.util.Objects;
import java.util.Set;

public class DeviceItem {
    private CirculateDeviceInfo deviceInfo;
    /**
     * Items start out selected; setSelected changes this, and copyFrom carries it over together
     * with level.
     */
    private boolean selected = true;

    private int level = 1;

    /**
     * These are fallbacks that getName and getType return only when deviceInfo is null.
     */
    private String name;
    private String type;

    //临时的状态变量
    public boolean pending = false;
    public boolean connecting = false;
    public boolean visible = true;
    public boolean enabled = true;

    public DeviceItem(CirculateDeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }


    public CirculateDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        if(null != deviceInfo){
            return deviceInfo.devicesName;
        }
        return name;
    }

    public PersistId getModel() {
        if(null != deviceInfo){
            return DeviceUtils.createTitle(deviceInfo);
        }
        return null;
    }

    public String getType() {
        if(null != deviceInfo){
            return deviceInfo.devicesType;
        }
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses deviceInfo.id alone, so items that differ in selection or level still
        // match; an item without deviceInfo matches no item.
        if(obj == null || !(obj instanceof DeviceItem)){
            return false;
        }

        if(deviceInfo == null || ((DeviceItem)obj).deviceInfo == null){
            return false;
        }

        return Objects.equals(deviceInfo.id, ((DeviceItem)obj).deviceInfo.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares; a null deviceInfo gives 0.
        return deviceInfo == null ? 0 : Objects.hashCode(deviceInfo.id);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * True only for a device of type "TV" that has at least one connected service with
     * protocolType 262145; a null service set gives false.
     */
    public boolean hasConnectedTvService(){
        if(deviceInfo != null && "TV".equals(deviceInfo.devicesType)){
            Set<EvreVikInfo> services = deviceInfo.circulateServices;
            if(services != null){
                for (EvreVikInfo service : services) {
                    if(service.protocolType == 262145 && service.isConnected()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies the info, selection and level but not name, type or the temporary flags; a null
     * source leaves this item unchanged.
     */
    public void copyFrom(DeviceItem item){
        if(item == null){
            return;
        }

        deviceInfo = item.deviceInfo;
        selected = item.selected;
        level = item.level;
    }



    public void setLevel(int level) {
        this.level = level;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
