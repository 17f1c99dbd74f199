/*
 * Combines, tests and splits an int bit set of runtime states, with one bit per state and NONE as
 * zero. appendType, subtractType and hasType are built on the OR-fold in mergeType. unmergeType
 * splits a mask back into single-bit flags, which getString renders through name as text such as
 * [FETCH-CERT,LOGIN-ACCOUNT].
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RuntimeStateMask {

    public static final int NONE = 0x00;
    public static final int FETCH_CERT = 0x01;
    public static final int LOGIN_ACCOUNT = 0x02;

    /**
     * Union of every defined state bit; name uses it to reject values carrying any other bit.
     */
    private static final int RUNTIME_STATE_MASK = 0x03;
    private static final int MAX_RUNTIME_STATE = 0x02;

    @IntDef(
            flag = true,

            value = {
                    NONE,
                    FETCH_CERT,
                    LOGIN_ACCOUNT
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RuntimeStateMasks {
    }


    public static int appendType(int mask,
            @RuntimeStateMasks int ... types
    ) {
        int mergedType = mergeType(types);
        return mask | mergedType;
    }


    /**
     * Clears the given flags and keeps the rest, e.g. base 0x03 minus LOGIN_ACCOUNT gives 0x01;
     * flags not present in base change nothing.
     */
    public static int subtractType(int base,
            @RuntimeStateMasks int ... type
    ) {
        int mask = mergeType(type);
        return base & ~mask;
    }

    /**
     * True when the two masks share any bit, so passing NONE as type always yields false.
     */
    public static boolean hasType(@RuntimeStateMasks int mask1,
            @RuntimeStateMasks int type
    ) {
        return (mask1 & type) != 0;
    }

    public static int mergeType(@RuntimeStateMasks int ... types) {
        if (types == null || types.length == 0) {
            return NONE;
        }
        int mergeType = 0x00;
        for (int type : types) {
            mergeType |= type;
        }
        return mergeType;
    }

    @NonNull
    @RuntimeStateMasks
    public static int[] unmergeType(
            @RuntimeStateMasks int mergeType
    ) {
        List<Integer> typeList = new ArrayList<>();
        for (int i = 0; i < MAX_RUNTIME_STATE; i++) {
            int bit = 1 << i;
            // Stops early once the bit exceeds the mask, since no higher bit can be set; for 0 the
            // loop exits at once and an empty array results.
            if (bit > mergeType) {
                break;
            }
            // Only bits 0 and 1 are scanned, so for 0x07 only 1 and 2 come back.
            if ((mergeType & bit) == bit) {
                typeList.add(bit);
            }
        }

        if (typeList.isEmpty()) {
            return new int[0];
        }

        return typeList.stream().mapToInt(Integer::intValue).toArray();
    }

    @NonNull
    public static String getString(@RuntimeStateMasks int mergedType) {
        return getString(unmergeType(mergedType));
    }

    @NonNull
    public static String getString(@Nullable int[] types) {
        if (types == null || types.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int type : types) {
            String ifTypeName = name(type);
            stringBuilder.append(ifTypeName).append(",");
        }
        // Drops the trailing comma; the array is non-empty here, so at least one name and comma
        // were appended.
        stringBuilder.setLength(stringBuilder.length() - 1);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @NonNull
    public static String name(int mask) {
        String name;

        // Any bit outside the defined set makes the whole value UNKNOWN, e.g. 0x04.
        if ((mask & RUNTIME_STATE_MASK) != mask) {
            return "UNKNOWN";
        }

        // Only single flags get a label; NONE and the combined 0x03 fall to default.
        switch (mask) {
            case FETCH_CERT: {
                name = "FETCH-CERT";
                break;
            }
            case LOGIN_ACCOUNT: {
                name = "LOGIN-ACCOUNT";
                break;
            }
            default: {
                name = "UNKNOWN";
                break;
            }
        }

        return name;
    }
}
