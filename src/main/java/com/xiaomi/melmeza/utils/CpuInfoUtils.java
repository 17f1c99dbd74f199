/*
 * Works out a SoC name string for the device and checks names against a small list. getCpuName
 * first tries the Hardware line of /proc/cpuinfo. Next it tries the ro.soc.model property,
 * normalised by checkSocModel, then a fixed mapping for one ro.build.product value, and last the
 * soc0 machine_name file through getCpuName2. Its result is cached in a volatile static.
 * getCpuIsDescTypeIpBonjour compares a name with the entries of cpuinfo_arr_disc_type_ip_bonjour
 * by exact or prefix match.
 */
package com.xiaomi.melmeza.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfoUtils {
    private static final String TAG = "MelmeZaQuickCpuInfoUtils";
    /**
     * The names getCpuIsDescTypeIpBonjour treats as matches.
     */
    static String[] cpuinfo_arr_disc_type_ip_bonjour={"SM6225"};

    /**
     * Empty means not yet found; an empty result is stored too, so a device with no readable name
     * rereads every source on each call.
     */
    private static volatile String mCpuInfo = "";

    /**
     * Maps a few known model strings to their base part, e.g. "MT6983Z/TZA" returns "MT6983"; any
     * other value is returned unchanged, and null throws NullPointerException.
     */
    public static String checkSocModel(String socModel) {
        String result = socModel;
        if (socModel.equals("MT6983Z/TZA")) {
            result = "MT6983";
        } else if (socModel.equals("MT6895Z/TCZA")) {
            result = "MT6895";
        } else if (socModel.equals("MT8781V/NA")) {
            result = "MT8781";
        } else if (socModel.equals("MT6789(ENG)")) {
            result = "MT6789";
        } else if (socModel.equals("MT6896Z/CZA")) {
            result = "MT6896";
        } else if (socModel.equals("MT6769V/CZ")) {
            result = "MT6769";
        } else if (socModel.equals("MT6833V/PNZA")) {
            result = "MT6833";
        }
        return result;
    }

    public static boolean getCpuIsDescTypeIpBonjour(String cpuName){
        // Returns false for an empty or null name.
        if ((CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour.length > 0)&&(!TextUtils.isEmpty(cpuName))){
            for (int i = 0; i <CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour.length; i++) {
                // Exact match, ignoring case.
                if ((CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour[i] != null) && (CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour[i].equalsIgnoreCase(cpuName))) {
                    return true;
                }
                // Case-sensitive prefix match in either direction over the shorter length: with
                // the entry "SM6225", both "SM62" and "SM6225-AB" match.
                if (CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour[i].length() >= cpuName.length()) {
                    if (TextUtils.regionMatches(CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour[i], 0, cpuName, 0, cpuName.length())) {
                        return true;
                    }
                } else {
                    if (TextUtils.regionMatches(CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour[i], 0, cpuName, 0, CpuInfoUtils.cpuinfo_arr_disc_type_ip_bonjour[i].length())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static String getCpuName(Context context) {
        // A cached non-empty name skips all file and property reads.
        if (!mCpuInfo.isEmpty()) {
            return mCpuInfo;
        }
        String originName = "";

        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;

            while ((line = reader.readLine()) != null) {
                // The text after the first colon is taken, and only a value that fits one of the
                // three patterns ends the loop; the two vendor checks differ only by the period
                // after "Inc", and the text after that word becomes the name.
                if (line.contains("Hardware")) {
                    String[] parts = line.split(":");
                    String hardware = parts[1];
                    if (hardware.contains("Qualcomm Technologies, Inc ")) {
                        originName = hardware.split("Inc ")[1];
                        Log.i(TAG, "cpu is " + originName);
                        break;
                    } else if (hardware.contains("Qualcomm Technologies, Inc. ")) {
                        originName = hardware.split("Inc. ")[1];
                        Log.i(TAG, "... cpu is " + originName);
                        break;
                    } else if (hardware.contains("MT")) {
                        // A value such as " MT1234", with a space after the colon, splits into ""
                        // and "MT1234", so index 1 is its first word.
                        originName = hardware.split(" ")[1];
                        Log.i(TAG, "mtk cpu is " + originName);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            originName = "";
            Log.e(TAG, "getCpuName read error");
        }

        // The property fallbacks run only when /proc/cpuinfo gave nothing and a non-null context
        // was passed; the context is not otherwise used.
        if (originName.isEmpty() && context != null) {
            String soc_model = SystemUtils.getSystemProperty("ro.soc.model", "");
            if (!TextUtils.isEmpty(soc_model)) {
                originName = CpuInfoUtils.checkSocModel(soc_model);
                Log.i(TAG, "getCpuName str4=" + originName);
            } else {
                String product = SystemUtils.getSystemProperty("ro.build.product", "");
                if (!TextUtils.isEmpty(product) && product.equals("venus")) {
                    originName = "SM8350";
                }
            }
        } else {
            // One name read from /proc/cpuinfo is replaced by a fixed model string.
            if (originName.equals("Diwali IDP")) {
                originName = "SM7450";
            }
            Log.i(TAG, "getCpuName=" + originName);
        }

        // Last resort, also reached when context is null or neither property gave a name.
        if (originName.isEmpty()) {
            Log.i(TAG, "read soc0/machine_name");
            originName = getCpuName2();
        }
        mCpuInfo = originName;

        return originName;
    }

    /**
     * Applies the same pattern checks as getCpuName's Hardware parsing to each whole line of the
     * machine_name file, stopping at the first match; returns empty on a read error or when no
     * line matches.
     */
    public static String getCpuName2() {
        String originName = "";

        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/soc0/machine_name"))) {
            String line;

            while ((line = reader.readLine()) != null) {
                if (line.contains("Qualcomm") || line.contains("MT")) {
                    if (line.contains("Qualcomm Technologies, Inc ")) {
                        originName = line.split("Inc ")[1];
                        Log.i(TAG, "cpu is " + originName);
                        break;
                    } else if (line.contains("Qualcomm Technologies, Inc. ")) {
                        originName = line.split("Inc. ")[1];
                        Log.i(TAG, "... cpu is " + originName);
                        break;
                    } else if (line.contains("MT")) {
                        originName = line.split(" ")[1];
                        Log.i(TAG, "mtk cpu is " + originName);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getCpuName read error");
        }

        return originName;
    }
}
