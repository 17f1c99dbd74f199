/*
 * Reorders audio device token lists in place with two comparators. Each sort method copies the
 * list first and reports whether the order changed, so callers can skip redrawing when the order
 * is the same. The type comparator runs the local-first comparator first and only looks at type
 * codes and names when that comparator returns a tie.
 */
package audio.device;

import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DeviceSorter {
    private final DeviceTypeComparator typeComparator = new DeviceTypeComparator();
    private final LocalFirstComparator speakerComparator = new LocalFirstComparator();
    /**
     * Names are compared with a US-locale Collator, so the ordering does not depend on the
     * device's default locale.
     */
    private final Collator collator = Collator.getInstance(Locale.US);

    /**
     * 根据扬声器排序：本地扬声器优先，其次蓝牙耳机（蓝牙耳机之间按名称排序）
     * @return true if list changed
     * */
    public boolean sortBySpeaker(List<AudioDeviceToken> list) {
        // The snapshot is compared element by element with List.equals after sorting to detect any
        // change in order.
        List<AudioDeviceToken> old = new ArrayList<>(list);
        list.sort(speakerComparator);
        return !old.equals(list);
    }

    /**
     * 根据设备类型排序，先按扬声器规则，再按类型与名称
     * @return true if list changed
     * */
    public boolean sortByType(List<AudioDeviceToken> list) {
        List<AudioDeviceToken> old = new ArrayList<>(list);
        list.sort(typeComparator);
        return !old.equals(list);
    }

    /**
     * 音频设备优先级：
     * 先按扬声器规则比较；getType() 为 1 的设备在前；
     * melmeZaDeviceType 为 4 或 16 的设备在前，其余按该类型值升序
     * 最后按名称排序
     * */
    private class DeviceTypeComparator implements Comparator<AudioDeviceToken> {

        @Override
        public int compare(AudioDeviceToken a, AudioDeviceToken b) {
            int stdRet = speakerComparator.compare(a, b);
            // Speaker rules take priority; the type checks below only break their ties.
            if (stdRet != 0) return stdRet;

            DeviceInfo aInfo = a.getDeviceInfo();
            DeviceInfo bInfo = b.getDeviceInfo();

            int aConnectState = a.getType();
            int bConnectState = b.getType();

            // Tokens whose getType() is 1 go before all others.
            if (aConnectState == 1 && bConnectState != 1) return -1;
            if (aConnectState != 1 && bConnectState == 1) return 1;

            int aMelmeZaDeviceType = getDeviceType(aInfo.getExtra());
            int bMelmeZaDeviceType = getDeviceType(bInfo.getExtra());

            // Codes 4 and 16 go before any other code. For example, 4 vs 2 puts 4 first, while 2
            // vs 8 falls through to the ascending comparison and puts 2 first.
            if (isSpeakerType(aMelmeZaDeviceType) && !isSpeakerType(bMelmeZaDeviceType)) return -1;
            if (!isSpeakerType(aMelmeZaDeviceType) && isSpeakerType(bMelmeZaDeviceType)) return 1;

            int typeRet = Integer.compare(aMelmeZaDeviceType, bMelmeZaDeviceType);
            if (typeRet != 0) return typeRet;
            return collator.compare(aInfo.getName(), bInfo.getName());
        }

        private int getDeviceType(Bundle extra) {
            // A missing extra bundle counts as type 0, the same as a missing key.
            if (extra == null) return 0;
            return extra.getInt("melmeZaDeviceType", 0);
        }

        private boolean isSpeakerType(int type) {
            return type == 4 || type == 16;
        }
    }

    private class LocalFirstComparator implements Comparator<AudioDeviceToken> {

        @Override
        public int compare(AudioDeviceToken a, AudioDeviceToken b) {
            DeviceInfo aInfo = a.getDeviceInfo();
            DeviceInfo bInfo = b.getDeviceInfo();

            // A local speaker always sorts ahead of a device that is not a local speaker.
            if (aInfo.isLocalSpeaker() != bInfo.isLocalSpeaker()) {
                return aInfo.isLocalSpeaker() ? -1 : 1;
            }
            if (aInfo.isBluetoothHeadset() && !bInfo.isBluetoothHeadset()) return -1;
            if (!aInfo.isBluetoothHeadset() && bInfo.isBluetoothHeadset()) return 1;
            if (aInfo.isBluetoothHeadset()) {
                return collator.compare(aInfo.getName(), bInfo.getName());
            } else {
                // Two devices that are neither local speakers nor headsets tie here, so their
                // order is left to the caller's next rule or to the sort itself.
                return 0;
            }
        }
    }

}
