/*
 * Static helpers for the data runtime: little-endian integer packing, decoding a sequence number
 * from type-length-value bytes, splitting key-value records by flag, a caller permission check and
 * a time-bounded asset read. For non-negative numbers, parseToSeqNum reads back what
 * generateSeqNumData writes. The header byte generateSeqNumData writes has type 0 in its high
 * nibble and the length in its low nibble, which is the entry parseToSeqNum looks for.
 */
package com.xiaomi.dist.data.util;

import android.content.ContentValues;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.config.ConfigData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class DistDataUtils {
    private static final String TAG = "DistDataUtils";

    /**
     * Assembles bytes little-endian, with byte i landing at bits 8*i, so {0x2C, 0x01} gives 0x012C
     * = 300. No sign extension is applied, so a single byte 0xFF yields 255 rather than -1.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            int shift = i * 8;
            value |= (bytes[i] & 0xFF) << shift;
        }
        return value;
    }

    /**
     * Operation 1 admits a caller that is in either the writable or the readable list. Operation 2
     * admits only callers in the writable list, and any other code is refused. A null list counts
     * as not containing the caller.
     */
    public static boolean checkPermission(@NonNull ConfigData config, String callerId, int operation) {
        if (operation == 1) {
            List<String> permissionList = config.getWritableList();
            if (permissionList != null && permissionList.contains(callerId)) {
                return true;
            }

            permissionList = config.getReadableList();
            if (permissionList != null && permissionList.contains(callerId)) {
                return true;
            }
        } else if (operation == 2) {
            List<String> permissionList = config.getWritableList();
            if (permissionList != null && permissionList.contains(callerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefixes the variable-length encoding with its byte count. For 300 the encoding is {0x2C,
     * 0x01}, so the result is {0x02, 0x2C, 0x01}.
     */
    public static byte[] generateSeqNumData(int currentSeqNum) {
        byte[] currentSeqNumArray = intToBytesVariableLength(currentSeqNum);
        int currentSeqNumArrayLen = currentSeqNumArray.length;
        byte[] result = new byte[1 + currentSeqNumArrayLen];
        result[0] = (byte) currentSeqNumArrayLen;
        System.arraycopy(currentSeqNumArray, 0, result, 1, currentSeqNumArrayLen);

        return result;
    }

    /**
     * Millisecond clock plus the id's hash code, so two calls in the same millisecond for the same
     * id return the same value. A null id throws NullPointerException.
     */
    public static long generateSessionId(String deviceUuid) {
        return System.currentTimeMillis() + deviceUuid.hashCode();
    }

    /**
     * Uses the fewest bytes, 1 to 4, whose signed range holds the value, low byte first. For
     * example, 200 is above 127, so it takes two bytes, {0xC8, 0x00}.
     */
    public static byte[] intToBytesVariableLength(int value) {
        byte[] result;
        if (value >= -128 && value <= 127) {
            result = new byte[1];
            result[0] = (byte) (value);
        } else if (value >= -32768 && value <= 32767) {
            result = new byte[2];
            result[0] = (byte) (value);
            result[1] = (byte) (value >>> 8);
        } else if (value >= -8388608 && value <= 8388607) {
            result = new byte[3];
            result[0] = (byte) (value);
            result[1] = (byte) (value >>> 8);
            result[2] = (byte) (value >>> 16);
        } else {
            result = new byte[4];
            result[0] = (byte) (value);
            result[1] = (byte) (value >>> 8);
            result[2] = (byte) (value >>> 16);
            result[3] = (byte) (value >>> 24);
        }
        return result;
    }

    /**
     * The first of the pair gets records whose flag is not 1, and the second gets flag-1 records.
     * Both are empty for a null or empty list, and a repeated key keeps the later value.
     */
    public static Pair<ContentValues, ContentValues> parseContentValuesPair(List<KvData> dataList) {
        ContentValues normalValues = new ContentValues();
        ContentValues encryptedValues = new ContentValues();
        Pair<ContentValues, ContentValues> result = new Pair<>(normalValues, encryptedValues);
        if (dataList == null || dataList.isEmpty()) {
            return result;
        }
        for (KvData data : dataList) {
            String key = data.getKey();
            byte[] value = data.getValue();
            if (1 == data.getFlag()) {
                encryptedValues.put(key, value);
            } else {
                normalValues.put(key, value);
            }
        }
        return result;
    }

    /**
     * Walks entries whose header byte packs the type in the high nibble and the value length (0 to
     * 15) in the low nibble. Returns the first type-0 value decoded by bytesToInt, or 0 if none is
     * found. For example, {0x02, 0x2C, 0x01} is type 0, length 2, value 300.
     */
    public static int parseToSeqNum(byte[] tlvData) {
        int seqNum = 0;
        for (int i = 0; i < tlvData.length; ) {
            int typeValue = tlvData[i++];
            int length = typeValue & 0x0F;
            int type = (typeValue & 0xF0) >> 4;
            // If the length runs past the end, copyOfRange pads the missing bytes with zeros, and
            // the loop then stops.
            byte[] valueBytes = Arrays.copyOfRange(tlvData, i, i + length);
            i += length;
            // if dataType equal 0
            if (type == 0) {
                seqNum = DistDataUtils.bytesToInt(valueBytes);
                break;
            }
        }
        return seqNum;
    }

    /**
     * Reads the asset on the common fork-join pool and waits at most 2 seconds, joining lines with
     * their line breaks dropped. A read error yields null. A timeout or interruption returns an
     * empty string and leaves the read running.
     */
    public static String readFileStringFromAsserts(Context context, String fileName) {

        CompletableFuture<String> future = CompletableFuture.supplyAsync(() -> {
            StringBuilder stringBuilder = new StringBuilder();
            // 打开 assets 目录下的文件
            try (InputStream inputStream = context.getAssets().open(fileName);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (Exception e) {
                Log.e(TAG, "getFileStringFromAsserts: " + e);
                return null;
            }
            return stringBuilder.toString();
        });

        try {
            return future.get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "getFileStringFromAsserts: Error getting result: " + e);
        }
        return "";
    }
}
