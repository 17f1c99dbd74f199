/*
 * Holds a two-level bit-mask selection. The first-level int's set bits choose categories, and each
 * set bit has a second-level int stored in a 32-slot array at that bit's position. The
 * constructors spread a list of second levels over the set bits in ascending order, and the get,
 * set, add and has methods address a slot by passing a single-bit first-level value.
 * getPackageManagerFlags turns first-level bits 2 to 10 into the matching PackageManager flags.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import android.content.pm.PackageManager;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Filter made of a first level filter and a list of second level filters.
 * The first level filter is a bitwise OR (|) of GET_XXX items (see below).
 * The number of second level filters must equal the number of bits set in the first level filter;
 * each second level filter belongs to one set bit of the first level, in ascending bit order.
 */
public class Filter {

    public static final String TAG = "Filter";

    /** Used for {@link #mFirstLevel}, indicates to take all data, i.e. 0xffffffff **/
    public static final int GET_ALL = -1;
    /** Used for {@link #mFirstLevel}, indicates to take no data, i.e. 0x00000000 **/
    public static final int GET_NONE = 0x00000000;

    /**
     * These use bits 0 to 10, and the GET_APP_ and GET_ACTIVITIES groups below reuse the same
     * positions. GET_PKG_VERSION_NAME and GET_ACTIVITIES, for example, are both bit 2, so equal
     * values from different groups cannot be told apart once stored.
     */
    public static final int GET_PKG_PACKAGE_NAME = 0x1;
    public static final int GET_PKG_VERSION_CODE = 0x1 << 1;
    public static final int GET_PKG_VERSION_NAME = 0x1 << 1 << 1;
    public static final int GET_PKG_FIRST_INSTALL_TIME = 0x1 << 1 << 1 << 1;
    public static final int GET_PKG_LAST_UPDATE_TIME = 0x1 << 1 << 1 << 1 << 1;
    public static final int GET_PKG_CACHE_SIZE = 0x1 << 1 << 1 << 1 << 1 << 1;
    public static final int GET_PKG_CODE_SIZE = 0x1 << 1 << 1 << 1 << 1 << 1 << 1;
    public static final int GET_PKG_DATA_SIZE = 0x1 << 1 << 1 << 1 << 1 << 1 << 1  << 1;
    public static final int GET_PKG_EX_CACHE_SIZE = 0x1 << 1 << 1 << 1 << 1 << 1 << 1  << 1 << 1;
    public static final int GET_PKG_EX_CODE_SIZE = 0x1 << 1 << 1 << 1 << 1 << 1 << 1 << 1 << 1 << 1;
    public static final int GET_PKG_EX_DATA_SIZE = 0x1 << 1 << 1 << 1 << 1 << 1 << 1 << 1 << 1 << 1 << 1;

    /** Used for {@link #mFirstLevel}, indicates to take items **/
    public static final int GET_PKG_ESSENSIAL_NO_SIZES = GET_PKG_PACKAGE_NAME
            | GET_PKG_VERSION_CODE | GET_PKG_VERSION_NAME
            | GET_PKG_FIRST_INSTALL_TIME | GET_PKG_LAST_UPDATE_TIME;
    /** Used for {@link #mFirstLevel}, indicates to take items **/
    public static final int GET_PKG_SIZES = GET_PKG_CACHE_SIZE
            | GET_PKG_CODE_SIZE | GET_PKG_DATA_SIZE | GET_PKG_EX_CACHE_SIZE
            | GET_PKG_EX_CODE_SIZE | GET_PKG_EX_DATA_SIZE;
    /** Used for {@link #mFirstLevel}, indicates to take items **/
    public static final int GET_PKG_ESSENSIAL = GET_PKG_ESSENSIAL_NO_SIZES | GET_PKG_SIZES;

    public static final int GET_PACKAGE = 0x1;

    public static final int GET_APPLICATION = 0x1 << 1;

    public static final int GET_APP_CLASS_NAME = 0x1;

    public static final int GET_APP_FLAGS = 0x1 << 1;

    public static final int GET_APP_NAME = 0x1 << 1 << 1;

    public static final int GET_APP_PACKAGE_NAME = 0x1 << 1 << 1 << 1;

    public static final int GET_APP_LABEL = 0x1 << 1 << 1 << 1 << 1;

    /**
     * Covers bits 0 to 4 (0x1F), because GET_APP_CLASS_NAME and GET_APP_FLAGS have the same values
     * as GET_PACKAGE and GET_APPLICATION.
     */
    public static final int GET_APP_ESSENSIAL = GET_PACKAGE | GET_APPLICATION
            | GET_APP_NAME | GET_APP_LABEL | GET_APP_PACKAGE_NAME
            | GET_APP_CLASS_NAME | GET_APP_FLAGS;

    public static final int GET_APP_ICON = 0x1 << 5;

    public static final int GET_APP_LOGO = GET_APP_ICON << 1;

    public static final int GET_APP_LAUNCH_COUNT = GET_APP_LOGO << 1;

    public static final int GET_APP_USAGE_TIME = GET_APP_LAUNCH_COUNT << 1;

    /********************* mapped to PackageManager flags by {@link #getPackageManagerFlags(int)} ***************************/
    public static final int GET_ACTIVITIES = 0x1 << 2;

    public static final int GET_RECEIVERS = GET_ACTIVITIES << 1;

    public static final int GET_SERVICES = GET_RECEIVERS << 1;

    public static final int GET_PROVIDERS = GET_SERVICES << 1;

    public static final int GET_INSTRUMENTIONS = GET_PROVIDERS << 1;

    public static final int GET_SIGNATURES = GET_INSTRUMENTIONS << 1;

    public static final int GET_GIDS = GET_SIGNATURES << 1;

    public static final int GET_PERMISSIONS = GET_GIDS << 1;

    public static final int GET_CONFIGURATIONS = GET_PERMISSIONS << 1;
    /********************************************************************************************************/

    // indexed by bit position of the first level filter
    private static final int[] GET_FLAGS = new int[] {
            GET_NONE,
            GET_NONE, PackageManager.GET_ACTIVITIES, PackageManager.GET_RECEIVERS,
            PackageManager.GET_SERVICES, PackageManager.GET_PROVIDERS,
            PackageManager.GET_INSTRUMENTATION, PackageManager.GET_SIGNATURES,
            PackageManager.GET_GIDS, PackageManager.GET_PERMISSIONS,
            PackageManager.GET_CONFIGURATIONS
    };

    private int mFirstLevel;

    /**
     * One slot per bit of an int, indexed by bit position. Slots for bits not set in mFirstLevel
     * stay 0 unless set directly.
     */
    private final int[] mSecondLevels = new int[32];

    public Filter(int first, List<Integer> seconds) {
        // First 0b101 needs two seconds [a, b], which are stored in slots 0 and 2. GET_ALL has all
        // 32 bits set and so needs 32 entries.
        if (seconds == null || seconds.size() != countDigitOne(first)) {
            throw new IllegalArgumentException("length of seconds should be equal to number of 1 in first");
        }
        mFirstLevel = first;
        for (int i = 0, count = 0; i < mSecondLevels.length && count < seconds.size(); i++) {
            if (withFilter(first, 0x1 << i)) {
                mSecondLevels[i] = seconds.get(count++);
            }
        }
    }

    public Filter(int first, Integer[] seconds) {
        this(first, Arrays.asList(seconds));
    }

    public int getFirstLevel() {
        return mFirstLevel;
    }

    /**
     * Returns the backing array itself, so writes through it change this filter.
     */
    public int[] getSecondLevels() {
        return mSecondLevels;
    }

    /**
     * Only a value with exactly one set bit selects a slot; 0x4, for example, reads slot 2. Zero
     * or several bits return GET_NONE.
     */
    public int getSecondLevel(int filter) {
        if (countDigitOne(filter) != 1) {
            return GET_NONE;
        }
        return mSecondLevels[Integer.numberOfTrailingZeros(filter)];
    }

    /**
     * The second-level slots are left as they were.
     */
    public void setFirstLevelFilter(int filter) {
        this.mFirstLevel = filter;
    }

    /**
     * Ignored unless first has exactly one set bit. It overwrites that slot, whereas
     * addSecondLevelFilter ORs into it.
     */
    public void setSecondLevelFilter(int first, int second) {
        if (countDigitOne(first) != 1) {
            return;
        }
        mSecondLevels[Integer.numberOfTrailingZeros(first)] = second;
    }

    public void addFirstLevelFilter(int filter) {
        this.mFirstLevel |= filter;
    }

    public void addSecondLevelFilter(int first, int second) {
        if (countDigitOne(first) != 1) {
            return;
        }
        mSecondLevels[Integer.numberOfTrailingZeros(first)] |= second;
    }

    public boolean hasFirstLevelFilter(int filter) {
        return withFilter(getFirstLevel(), filter);
    }

    /**
     * True when the slot for first and second share any bit. A multi-bit first reads as GET_NONE
     * and so always gives false.
     */
    public boolean hasSecondLevelFilter(int first, int second) {
        return withFilter(getSecondLevel(first), second);
    }

    /**
     * Walks bits 0 to 10 of the argument, not mFirstLevel, and ORs in GET_FLAGS[i] for each set
     * bit. GET_ACTIVITIES | GET_SERVICES yields PackageManager.GET_ACTIVITIES |
     * PackageManager.GET_SERVICES, while bits 0, 1 and those above 10 add nothing.
     */
    public int getPackageManagerFlags(int first) {
        int number = 0x0;
        for (int i = 0; i < GET_FLAGS.length; i++) {
            if (withFilter(first, 0x1 << i)) {
                number |= GET_FLAGS[i];
            }
        }
        LogUtils.e(TAG, "flags: " + number + ", first: " + first);
        return number;
    }

    public static boolean checkFormat(Integer first, Integer[] seconds) {
        return checkFormat(first, Arrays.asList(seconds));
    }

    /**
     * Applies the constructor's count rule as a check that returns false instead of throwing.
     */
    public static boolean checkFormat(Integer first, List<Integer> seconds) {
        return (first != null && seconds != null && seconds.size() == countDigitOne(first.intValue()));
    }

    @Override
    public String toString() {
        // Only non-zero slots are printed, so slot positions are lost: first 5 with seconds [3, 1]
        // gives "first: 101, seconds: 11 1".
        StringBuilder builder = new StringBuilder();
        builder.append("first: ").append(Integer.toBinaryString(mFirstLevel));
        builder.append(", seconds: ");
        for (int level : mSecondLevels) {
            if (level != 0) {
                builder.append(Integer.toBinaryString(level)).append(" ");
            }
        }

        if (builder.toString().endsWith(" ")) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    // number of set bits
    private static int countDigitOne(int number) {
        int count = 0;
        // Each step clears the lowest set bit, so 0b1100 becomes 0b1000 and then 0, giving 2. A
        // negative input loops until all 32 bits are cleared.
        while (number != 0) {
            number &= (number - 1);
            count++;
        }
        return count;
    }

    /**
     * True when base and filter share at least one bit, not only when all of filter's bits are
     * present.
     */
    public static boolean withFilter(int base, int filter) {
        return (base & filter) != 0;
    }


}
