/*
 * Builds and holds the IR data for each remote key, choosing at construction between two sets of
 * pattern arrays: a standard set and an adjusted set. Each key's source pattern is repeated by
 * getLongPattern, wrapped in a DKPlainIRCoder and stored as an IRData with the same two fixed
 * arguments, 100 and 37920. Normal keys repeat their pattern 7 times and the three long-press keys
 * (power, home, OK) repeat it 18 times, so a long variant differs from its short one only in
 * length. The constructor runs exactly one init method, but both are public and each overwrites
 * all fourteen IRData fields, so a later call swaps the whole set.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import com.evlerio.quasanix.rc_sdk.utils.SystemUtils;

import java.util.List;

public class MiTVBoxData {
    /**
     * Standard source for the long-press power code only; the short power code uses a local array
     * with the same values. Since getLongPattern copies it, edits to this public array matter only
     * if made before an init call.
     */
    public int[] powerPatternSrc = new int[]{1009, 588, 588, 588,
            588, 1470, 588, 1470, 588, 588, 588, 1470, 588, 588, 588,
            1470, 588, 588, 588, 1470, 588, 1470, 588, 10763};
    /**
     * Standard long-press home source; initStandardData reads it before its own local
     * homePatternSrc comes into scope.
     */
    public int[] homePatternSrc = new int[]{1009, 588, 588,
            1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
            588, 1176, 588, 588, 588, 882, 588, 1176, 588, 13115};
    /**
     * Standard long-press OK source; like the home field, it is read before the same-named local
     * in initStandardData is declared.
     */
    public int[] OKPatternSrc = new int[]{1009, 588, 588,
            1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
            588, 1470, 588, 882, 588, 588, 588, 1470, 588, 12527};
    // 长按用的3个码,调整后的数据
    public int[] powerPatternSrc_Mi4 = new int[]{998, 560, 560,
            560, 560, 1400, 560, 1400, 560, 560, 560, 1400, 560, 560,
            560, 1400, 560, 560, 560, 1400, 560, 1400, 560, 10763};
    /**
     * Adjusted counterpart of homePatternSrc: same 24 entries and same final entry, with the other
     * values reduced.
     */
    public int[] homePatternSrc_Mi4 = new int[]{998, 560, 560,
            1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
            560, 1065, 560, 560, 560, 855, 560, 1065, 560, 13115};
    /**
     * Adjusted counterpart of OKPatternSrc, read only by initDataMi4 for mLongOKData.
     */
    public int[] OKPatternSrc_Mi4 = new int[]{998, 560, 560,
            1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
            560, 1400, 560, 855, 560, 560, 560, 1400, 560, 12527};
    /**
     * Repeat count for ordinary presses: a 24-entry pattern becomes 24 × 7 = 168 entries.
     */
    private static final int MI_IR_NORMAL_CODE_REPEAT_TIMES = 7;
    /**
     * Repeat count for the long-press variants: a 24-entry pattern becomes 24 × 18 = 432 entries.
     */
    private static final int MI_IR_LONG_CODE_REPEAT_TIMES = 18;
    /**
     * These fields stay null until an init method runs; the constructor always runs one before any
     * getter can be reached.
     */
    private IRData mPowerData;
    private IRData mLongPowerData;
    private IRData mLongOKData;
    private IRData mLongHomeData;
    private IRData mLeftData;
    private IRData mRightData;
    private IRData mUpData;
    private IRData mDownData;
    private IRData mOKData;
    private IRData mMenuData;
    private IRData mHomeData;
    private IRData mBackData;
    private IRData mVolAddData;
    private IRData mVolSubData;

    /**
     * Field initializers for the pattern arrays run before this body, so either init method can
     * already read them.
     */
    public MiTVBoxData() {
        // 需要调整IR码时,采用不同的数据
        if (SystemUtils.isAdjustedMiboxIrData()) {
            initDataMi4();
        } else {
            initStandardData();
        }
    }

    /**
     * Returns a new array holding source repeated back to back, with element j*length+i equal to
     * source[i]; for source {a, b} and repeat 3 the result is {a, b, a, b, a, b}. A repeat of 0
     * gives an empty array, a negative repeat throws NegativeArraySizeException and a null source
     * throws NullPointerException.
     */
    int[] getLongPattern(int[] source, int repeat) {
        int i, length = source.length;
        int[] result = new int[length * repeat];
        for (int j = 0; j < repeat; j++) {
            for (i = 0; i < length; i++) {
                result[(j * length) + i] = source[i];
            }
        }
        return result;
    }

    /**
     * 以下红外码为调整后的红外数据
     */
    public void initDataMi4() {
        // Same values as the field powerPatternSrc_Mi4, so the short and long power codes differ
        // only in repeat count.
        int[] PowerPatternSrc = new int[]{998, 560, 560, 560, 560,
                1400, 560, 1400, 560, 560, 560, 1400, 560, 560, 560, 1400,
                560, 560, 560, 1400, 560, 1400, 560, 10763};
        // Every IRData in this method takes the arguments 100 and 37920; only the coder's pattern
        // changes from key to key.
        mPowerData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(PowerPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);
        // The three long-press codes read the *_Mi4 fields, so changes to those fields take effect
        // on the next call to this method.
        mLongPowerData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(powerPatternSrc_Mi4, MI_IR_LONG_CODE_REPEAT_TIMES)),
                37920);
        mLongHomeData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(homePatternSrc_Mi4, MI_IR_LONG_CODE_REPEAT_TIMES)),
                37920);
        mLongOKData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(OKPatternSrc_Mi4, MI_IR_LONG_CODE_REPEAT_TIMES)), 37920);

        // The direction, menu, back and volume patterns share their first fourteen entries with
        // the home and OK patterns and differ only in the entries after them.
        int[] leftPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 1065, 560, 1400, 560, 855, 560, 855, 560, 12527};
        mLeftData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(leftPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);

        int[] rightPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 1400, 560, 560, 560, 560, 560, 1065, 560, 13115};
        mRightData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(rightPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        int[] upPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 855, 560, 855, 560, 1065, 560, 1400, 560, 13997};
        mUpData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(upPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)), 37920);

        int[] downPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 855, 560, 1065, 560, 1065, 560, 560, 560, 13115};
        mDownData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(downPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        // From here this local hides the OKPatternSrc field; its values equal OKPatternSrc_Mi4, so
        // mOKData and mLongOKData share one pattern.
        int[] OKPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 1400, 560, 855, 560, 560, 560, 1400, 560, 12527};
        mOKData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(OKPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)), 37920);

        int[] menuPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 855, 560, 560, 560, 1065, 560, 1065, 560, 13115};
        mMenuData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(menuPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);

        // This local hides the homePatternSrc field and holds the same values as
        // homePatternSrc_Mi4.
        int[] homePatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 1065, 560, 560, 560, 855, 560, 1065, 560, 13115};
        mHomeData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(homePatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);

        int[] backPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 855, 560, 1400, 560, 1065, 560, 855, 560, 12527};
        mBackData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(backPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        int[] volAddPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 1400, 560, 1065, 560, 560, 560, 560, 560, 13115};
        mVolAddData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(volAddPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        int[] volSubPatternSrc = new int[]{998, 560, 560,
                1065, 560, 560, 560, 855, 560, 1065, 560, 560, 560, 560,
                560, 1400, 560, 1400, 560, 560, 560, 855, 560, 12527};
        mVolSubData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(volSubPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


    }

    /**
     * Fills the same fourteen fields as initDataMi4 from the standard values; each pattern keeps
     * the shape and final entry of its adjusted counterpart, with the other values larger (588
     * instead of 560, 1470 instead of 1400).
     */
    public void initStandardData() {
        // Equal to the powerPatternSrc field; the short power code repeats it 7 times and the long
        // one 18.
        int[] PowerPatternSrc = new int[]{1009, 588, 588, 588,
                588, 1470, 588, 1470, 588, 588, 588, 1470, 588, 588, 588,
                1470, 588, 588, 588, 1470, 588, 1470, 588, 10763};
        mPowerData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(PowerPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);
        mLongPowerData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(powerPatternSrc, MI_IR_LONG_CODE_REPEAT_TIMES)),
                37920);
        // The homePatternSrc and OKPatternSrc locals are declared further down, so these two reads
        // still resolve to the public fields.
        mLongHomeData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(homePatternSrc, MI_IR_LONG_CODE_REPEAT_TIMES)),
                37920);
        mLongOKData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(OKPatternSrc, MI_IR_LONG_CODE_REPEAT_TIMES)), 37920);

        int[] leftPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 1176, 588, 1470, 588, 882, 588, 882, 588, 12527};
        mLeftData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(leftPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);

        int[] rightPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 1470, 588, 588, 588, 588, 588, 1176, 588, 13115};
        mRightData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(rightPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        int[] upPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 882, 588, 882, 588, 1176, 588, 1470, 588, 13997};
        mUpData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(upPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)), 37920);

        int[] downPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 882, 588, 1176, 588, 1176, 588, 588, 588, 13115};
        mDownData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(downPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        // From here the local OKPatternSrc hides the field; it carries the same values, so the
        // short and long OK codes share one pattern.
        int[] OKPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 1470, 588, 882, 588, 588, 588, 1470, 588, 12527};
        mOKData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(OKPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)), 37920);

        int[] menuPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 882, 588, 588, 588, 1176, 588, 1176, 588, 13115};
        mMenuData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(menuPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);

        // Same values as the homePatternSrc field, which mLongHomeData read above.
        int[] homePatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 1176, 588, 588, 588, 882, 588, 1176, 588, 13115};
        mHomeData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(homePatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);

        int[] backPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 882, 588, 1470, 588, 1176, 588, 882, 588, 12527};
        mBackData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(backPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        int[] volAddPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 1470, 588, 1176, 588, 588, 588, 588, 588, 13115};
        mVolAddData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(volAddPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);


        int[] volSubPatternSrc = new int[]{1009, 588, 588,
                1176, 588, 588, 588, 882, 588, 1176, 588, 588, 588, 588,
                588, 1470, 588, 1470, 588, 588, 588, 882, 588, 12527};
        mVolSubData = new IRData(100,
                new DKPlainIRCoder(getLongPattern(volSubPatternSrc, MI_IR_NORMAL_CODE_REPEAT_TIMES)),
                37920);
    }


    /**
     * Each getter returns the object stored by the most recent init call itself, not a copy.
     */
    public IRData getPowerData() {
        return mPowerData;
    }

    /**
     * Same pattern as getPowerData's result, repeated 18 times instead of 7.
     */
    public IRData getLongPowerData() {
        return mLongPowerData;
    }

    public IRData getLongOKData() {
        return mLongOKData;
    }

    public IRData getLongHomeData() {
        return mLongHomeData;
    }


    public IRData getLeftData() {
        return mLeftData;
    }

    public IRData getRightData() {
        return mRightData;
    }

    public IRData getUpData() {
        return mUpData;
    }

    public IRData getDownData() {
        return mDownData;
    }

    public IRData getOKData() {
        return mOKData;
    }

    public IRData getMenuData() {
        return mMenuData;
    }

    public IRData getHomeData() {
        return mHomeData;
    }

    public IRData getBackData() {
        return mBackData;
    }

    public IRData getVolAddData() {
        return mVolAddData;
    }

    public IRData getVolSubData() {
        return mVolSubData;
    }

    /**
     * Always returns null, so callers must check for null before iterating.
     */
    public List<String> getOtherKeys() {
        return null;
    }
}
