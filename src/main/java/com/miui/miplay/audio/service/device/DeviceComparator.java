/*
 * Orders device records for display: the local speaker first, then bluetooth headsets, then every
 * other device. Among headsets, a selected one comes before an unselected one, and names break
 * ties. Among other devices, selection comes first, then the lower type number, then a match with
 * the account id given at construction, then name.
 */
package com.miui.miplay.audio.service.device;

import android.text.TextUtils;

import com.miui.miplay.audio.data.DeviceInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class DeviceComparator implements Comparator<DeviceRecord> {

    /**
     * Names compare by the collation rules of Locale.CHINA, not by raw character codes.
     */
    private final Collator mNameComparator = Collator.getInstance(Locale.CHINA);

    /**
     * Compared with each device's account id through TextUtils.equals, so two null ids count as a
     * match.
     */
    private final String mAccount;

    public DeviceComparator(String account) {
        mAccount = account;
    }


    @Override
    public int compare(DeviceRecord record1, DeviceRecord record2) {
        // A negative result puts record1 first. Two local speakers compare equal without checking
        // selection or name. Example: with two unselected remote devices of types 1 and 2, the
        // result is 1 - 2 = -1, so the type 1 device sorts first.
        DeviceInfo deviceInfoA = record1.getDeviceInfo();
        DeviceInfo deviceInfoB = record2.getDeviceInfo();
        int status1 = record1.getDevice().getDeviceSelectStatus();
        int status2 = record2.getDevice().getDeviceSelectStatus();
        if (deviceInfoA.isLocalSpeaker() && !deviceInfoB.isLocalSpeaker()) {
            return -1;
        } else if (!deviceInfoA.isLocalSpeaker() && deviceInfoB.isLocalSpeaker()) {
            return 1;
        } else if (deviceInfoA.isLocalSpeaker() && deviceInfoB.isLocalSpeaker()) {
            return 0;
        } else if (deviceInfoA.isBluetoothHeadset() && !deviceInfoB.isBluetoothHeadset()) {
            return -1;
        } else if (!deviceInfoA.isBluetoothHeadset() && deviceInfoB.isBluetoothHeadset()) {
            return 1;
        } else if (deviceInfoA.isBluetoothHeadset()) {
            if (!isSelected(status1) && isSelected(status2)) {
                return 1;
            }
            if (isSelected(status1) && !isSelected(status2)) {
                return -1;
            }
            return mNameComparator.compare(deviceInfoA.getName(), deviceInfoB.getName());
        } else {
            if (!isSelected(status1) && isSelected(status2)) {
                return 1;
            }
            if (isSelected(status1) && !isSelected(status2)) {
                return -1;
            }
            if (deviceInfoA.getType() != deviceInfoB.getType()) {
                return deviceInfoA.getType() -  deviceInfoB.getType();
            } else {
                if (isSameAccount(deviceInfoA.getMiAccountId()) && !isSameAccount(deviceInfoB.getMiAccountId())) {
                    return -1;
                } else if (!isSameAccount(deviceInfoA.getMiAccountId()) && isSameAccount(deviceInfoB.getMiAccountId())) {
                    return 1;
                } else {
                    return mNameComparator.compare(deviceInfoA.getName(), deviceInfoB.getName());
                }
            }
        }
    }

    private boolean isSameAccount(String miAccount) {
        return TextUtils.equals(mAccount, miAccount);
    }

    // select status 1 (selected) and 3 (only selected) both count as selected
    private boolean isSelected(int s) {
        return s == 1 || s == 3;
    }

}
