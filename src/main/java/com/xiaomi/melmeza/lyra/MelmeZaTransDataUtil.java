/*
 * Builds and parses discovery data. getV1LyraAdvData encodes a LyraAdvCommand holding version,
 * device id, device type, a separator-free MAC and a capability bit flag; decodeAdvData turns such
 * bytes back into a command for versions up to BLE_VERSION_V1. The two formatMac overloads strip
 * and insert MAC separators. The mDNS helpers wrap the Wi-Fi MAC in a small JSON object under
 * "wlanMac" and read it back.
 */
package com.xiaomi.melmeza.lyra;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.melmeza.MelmeZa;
import com.xiaomi.melmeza.ServiceRegistry;
import com.xiaomi.melmeza.lyra.transfer.LyraAdvCommand;
import com.xiaomi.melmeza.transfer.command.AbstractCommand;
import com.xiaomi.melmeza.transfer.command.CommandFactory;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.melmeza.utils.SystemUtils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MelmeZaTransDataUtil {

    private static final String TAG = "Mirror_LyraMelmeZaTransDataUtil";

    /**
     * Returns null when the factory does not yield a command for type 15; otherwise returns the
     * factory's encoding of the filled command.
     */
    public static byte[] getV1LyraAdvData(Context context) {
        LogUtil.d(TAG, "generate lyra adv data");

        LyraAdvCommand command = (LyraAdvCommand) CommandFactory.createCommand(15);
        if (command == null) {
            return null;
        }
        command.setMajorVersion(0);
        int platformFlag;
        // The sub version marks 4K-with-encryption support as 4 and otherwise 3.
        if (MelmeZa.isSupportShow4kAndEncrypt()) {
            platformFlag = 4;
        } else {
            platformFlag = 3;
        }
        command.setSubVersion(platformFlag);
        command.setDeviceId(MelmeZa.ID);
        command.setDeviceType(3);
        String mac = LyraDeviceUtil.getWifiMac(context);
        // The MAC is sent without separators and is left unset when it is missing or malformed.
        String finalMac = mac == null ? null : formatMac(mac);
        LogUtil.d(TAG, "finalMac = " + finalMac);
        if (!TextUtils.isEmpty(finalMac)) {
            command.setMac(finalMac);
        }

        // Each capability sets one bit. With mirror flow supported, the discovery switch on and
        // extra ability 3, the flag is 0x1 | 0x80 | 0x10 | 0x20 = 0xB1, or 177.
        int flag = 0;

        if (SystemUtils.isSupportMediaplayer(context) && MelmeZa.isIsOpenWearData()) {
            flag |= 0x2;
        }

        // 全链路镜像
        if (MelmeZa.isMirrorFlowSupport()) {
            flag |= 0x1;
        }

        if (MelmeZa.isSupportGcStation()) {
            flag |= 0x4;
        }
        if (isDiscoverySwitchOn()) {
            flag |= 0x80;
        }

        // 额外能力映射到 flag 的 0x10/0x20/0x40 位
        int extraMelmeZaAbility = ServiceRegistry.getMelmeZaExtraAbility(context);
        if ((extraMelmeZaAbility & 1) != 0) {
            flag |= 0x10;
        }
        if ((extraMelmeZaAbility & 2) != 0) {
            flag |= 0x20;
        }
        if ((extraMelmeZaAbility & 4) != 0) {
            flag |= 0x40;
        }

        LogUtil.d(TAG, "extra data = " + flag);

        command.setExtraData(flag);
        command.setExtraDataBackup(0);
        return CommandFactory.encodeCommand(command);
    }

    public static String formatMac(String mac) {
        // Accepts six hex pairs separated by ':' or '-', in either case; each separator is chosen
        // independently, so "AA:bb-cc:dd:ee:ff" matches and becomes "AAbbccddeeff".
        Pattern pattern = Pattern.compile("(([a-f0-9]{2}:)|([a-f0-9]{2}-)){5}[a-f0-9]{2}",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(mac);
        if (!matcher.matches()) {
            LogUtil.e(TAG, "error mac:" + mac);
            return null;
        }
        return mac.replaceAll("[:-]", "");
    }

    /**
     * 将12位mac地址每两位之间插入分隔符
     */
    public static String formatMac(String mac, String flag) {
        // Requires exactly 12 hex digits with no separators, or it throws
        // IllegalArgumentException.
        String regex = "[0-9a-fA-F]{12}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mac);
        if (!m.matches()) {
            throw new IllegalArgumentException("mac format is error");
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 12; ++i) {
            sb.append(mac.charAt(i));
            // Appends the separator after the odd indices 1, 3, 5, 7 and 9, giving five
            // separators: "aabbccddeeff" with ":" becomes "aa:bb:cc:dd:ee:ff".
            if ((i & 0x1) == 1 && i <= 9) {
                sb.append(flag);
            }
        }
        return sb.toString();
    }

    private static boolean isDiscoverySwitchOn() {
        return MelmeZa.getDiscoverySwitchOn() == 1;
    }

    public static byte[] getMdnsExtendsData(Context context) {
        String wlanMac = LyraDeviceUtil.getWifiMac(context);
        LogUtil.d(TAG, "wlanMac=" + wlanMac);
        JSONObject object = new JSONObject();
        try {
            // putOpt skips a null value, so a missing MAC yields the bytes of "{}".
            object.putOpt("wlanMac", wlanMac);
            return object.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "json putOpt error!", e);
            return null;
        }
    }

    /**
     * Returns "" for empty input, invalid JSON or a missing "wlanMac" key, because getString
     * throws JSONException when the key is absent.
     */
    public static String parseMdnsExtendsData(byte[] extendsData) {
        String parseDeviceMac = new String(extendsData, StandardCharsets.UTF_8);
        LogUtil.d(TAG, "parseDeviceMac=" + parseDeviceMac);
        if (!TextUtils.isEmpty(parseDeviceMac)) {
            JSONObject object = null;
            try {
                object = new JSONObject(parseDeviceMac);
                parseDeviceMac = object.getString("wlanMac");
                return parseDeviceMac;
            } catch (JSONException e) {
                LogUtil.e(TAG, "parseMdnsExtendsData failed!", e);
            }
        }
        return "";
    }

    public static LyraAdvCommand decodeAdvData(int version, byte[] data) {
        // Versions 0 and 1, and any negative value, use the command decoder; anything higher is
        // rejected with null.
        if (version <= MelmeZaLyraVersion.BLE_VERSION_V1) {
            AbstractCommand command = CommandFactory.decodeCommand(data);
            if (command == null) {
                LogUtil.e(TAG, "decode Command return null!");
                return null;
            }
            if (command instanceof LyraAdvCommand) {
                LogUtil.d(TAG, "get correct command:" + command);
                return (LyraAdvCommand) command;
            } else {
                LogUtil.e(TAG, "decodeAdvData failed! encode data error!:command = " + command);
                return null;
            }
        } else {
            LogUtil.e(TAG, "decodeAdvData failed! version not support:version = " + version);
            return null;
        }
    }
}
