/*
 * Orders DeviceRecord entries through a chain of tie-breaks, each returning as soon as the two
 * records differ. Local speakers come first, then Bluetooth headsets, then Bluetooth glasses.
 * Among the rest, records whose select state is 1 or 3 lead, then cars, then lower getType values,
 * then records of the current account, and finally names under a Chinese-locale Collator. The
 * select state is read with the key given to setSortKey, so set it before a sort starts.
 */
package app.output;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.DeviceRecord;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class DeviceRecordComparator implements Comparator {
    private final String currentAccountId; // 保存 MI 账号 ID
    // 中文拼音排序
    private final Collator collator = Collator.getInstance(Locale.CHINA);
    /**
     * Passed to getSelectState on every comparison; it is 0 until setSortKey changes it.
     */
    private int sortKey = 0;

    public DeviceRecordComparator(String currentAccountId) {
        this.currentAccountId = currentAccountId;
    }

    /**
     * 判断是否为当前用户的设备
     *
     * @param deviceAccountId 设备账号 ID
     */
    private boolean isCurrentAccount(String deviceAccountId) {
        // A null account id matches nothing, so the account tie-break then never separates two
        // records.
        return currentAccountId != null && currentAccountId.equals(deviceAccountId);
    }
    /**
     * Select states 1 and 3 rank ahead of all others in both the headset check and the general
     * priority check.
     */
    private boolean isPriorityType(int type) {
        return type == 1 || type == 3;
    }

    /**
     * 比较 DeviceRecord 的排序逻辑
     *
     * @param first  第一个 DeviceRecord
     * @param second 第二个 DeviceRecord
     * @return 比较结果
     */
    public int compareRecords(DeviceRecord first, DeviceRecord second) {
        DeviceInfo firstInfo = first.getDeviceInfo();
        DeviceInfo secondInfo = second.getDeviceInfo();
        // Read up front even though only the headset and general priority checks use them.
        int firstReason = first.getDevice().getSelectState(sortKey);
        int secondReason = second.getDevice().getSelectState(sortKey);

        if (firstInfo.isLocalSpeaker() && !secondInfo.isLocalSpeaker()) {
            return -1; // isLocalSpeaker 为 true 的排在前面
        } else if (!firstInfo.isLocalSpeaker() && secondInfo.isLocalSpeaker()) {
            return 1; // isLocalSpeaker 为 true 的排在前面
        } else if (firstInfo.isLocalSpeaker() && secondInfo.isLocalSpeaker()) {
            // Two local speakers compare equal without looking at names, so a stable sort keeps
            // their input order.
            return 0; // 都是本地设备，视为相等
        }

        if (firstInfo.isBluetoothHeadset() && !secondInfo.isBluetoothHeadset()) {
            return -1;
        } else if (!firstInfo.isBluetoothHeadset() && secondInfo.isBluetoothHeadset()) {
            return 1;
        } else if (firstInfo.isBluetoothHeadset() && secondInfo.isBluetoothHeadset()) {
            // Among headsets, a priority select state beats a non-priority one before audio
            // sharing or name is checked.
            if (!isPriorityType(firstReason) && isPriorityType(secondReason)) {
                return 1;
            } else if (isPriorityType(firstReason) && !isPriorityType(secondReason)) {
                return -1;
            }

            // 在相同 reason 中，isAudioSharing 为 true 的排在后面
            if (firstInfo.isAudioSharing() && !secondInfo.isAudioSharing()) {
                return 1;
            } else if (!firstInfo.isAudioSharing() && secondInfo.isAudioSharing()) {
                return -1;
            }
            return collator.compare(firstInfo.getName(), secondInfo.getName());
        }

        if (firstInfo.isBluetoothGlasses() && !secondInfo.isBluetoothGlasses()) {
            return -1;
        } else if (!firstInfo.isBluetoothGlasses() && secondInfo.isBluetoothGlasses()) {
            return 1;
        } else if (firstInfo.isBluetoothGlasses() && secondInfo.isBluetoothGlasses()) {
            return collator.compare(firstInfo.getName(), secondInfo.getName());
        }

        // This check runs before the car check, so a non-car record in state 1 or 3 sorts ahead of
        // a car in any other state.
        if (!isPriorityType(firstReason) && isPriorityType(secondReason)) {
            return 1;
        } else if (isPriorityType(firstReason) && !isPriorityType(secondReason)) {
            return -1;
        }

        if (firstInfo.isCar() && !secondInfo.isCar()) {
            return -1;
        } else if (!firstInfo.isCar() && secondInfo.isCar()) {
            return 1;
        } else if (firstInfo.isCar() && secondInfo.isCar()) {
            return collator.compare(firstInfo.getName(), secondInfo.getName());
        }


        // 按类型排序
        if (firstInfo.getType() != secondInfo.getType()) {
            // Subtraction gives the order: types 2 and 5 yield -3, so type 2 comes first.
            return firstInfo.getType() - secondInfo.getType();
        }

        // 在相同类型中，isCurrentAccount 为 true 的排在前面
        if (isCurrentAccount(firstInfo.getMiAccountId()) && !isCurrentAccount(secondInfo.getMiAccountId())) {
            return -1;
        } else if (!isCurrentAccount(firstInfo.getMiAccountId()) && isCurrentAccount(secondInfo.getMiAccountId())) {
            return 1;
        }

        // 在相同 isCurrentAccount 和类型中，按名称排序
        return collator.compare(firstInfo.getName(), secondInfo.getName());
    }

    @Override
    public int compare(Object a, Object b) {
        // Casts both arguments, so any element that is not a DeviceRecord throws
        // ClassCastException.
        return compareRecords((DeviceRecord) a, (DeviceRecord) b);
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }
}
