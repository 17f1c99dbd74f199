package com.drariro.common;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The perf test tool is used to calculate how long does test methods need
 */
public final class PerfTest {

    private static final String PREFIX_END = "end_";
    private static final String PREFIX_BEGIN = "begin_";
    private static final String SUFFIX_TAG = "_Perf";

    private final String mTag;
    private final Map<String, Long> mMap;

    private PerfTest(String tag) {
        mTag = tag;
        mMap = Collections.synchronizedMap(new HashMap<>());
    }

    public static PerfTest create(String tag) {
        Objects.requireNonNull(tag);
        return new PerfTest(tag);
    }

    private String getTag() {
        return mTag + SUFFIX_TAG;
    }

    private boolean isDebug() {
        return false;
    }

    private void print(String bKey) {
        Long bValue = mMap.get(bKey);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss.SSS", Locale.US);
        if (bValue == null) {
            return;
        }

        android.util.Log.e(getTag(), bKey + " " + sdf.format(new Date(bValue)));
        String eKey = bKey.replace(PREFIX_BEGIN, PREFIX_END);
        String key = bKey.replace(PREFIX_BEGIN, "");

        if (!mMap.containsKey(eKey)) {
            Log.e(getTag(), "method," + key + " not call end method");
            return;
        }

        Long eValue = mMap.get(eKey);
        if (eValue == null) {
            return;
        }

        android.util.Log.e(getTag(), eKey + " " + sdf.format(new Date(eValue)));
        android.util.Log.e(getTag(), key + " " + (eValue - bValue) + "ms");
    }

    /**
     * Need to be invoked when test methods' begin method is being invoked.
     * in order to calculate how much time do the methods use, this interface
     * will mark the present time as begin time
     *
     * @param key the key of the methods
     * @return the test tool instance
     */
    public PerfTest begin(String key) {
        if (!isDebug()) {
            return this;
        }

        Objects.requireNonNull(key);
        mMap.put(PREFIX_BEGIN + key, System.currentTimeMillis());
        return this;
    }

    /**
     * The clear interface is used to remove all of the begin and end record time
     */
    public void clear() {
        mMap.clear();
    }

    /**
     * Used to print needed information of the methods
     *
     * @return the test tool instance
     */
    public PerfTest dump() {
        if (!isDebug()) {
            return this;
        }

        mMap.keySet().forEach(s -> {
            if (s.startsWith(PREFIX_BEGIN)) {
                print(s);
            }
        });

        return this;
    }

    public PerfTest dump(String key) {
        if (!isDebug()) {
            return this;
        }

        Objects.requireNonNull(key);
        String bKey = PREFIX_BEGIN + key;
        if (!mMap.containsKey(bKey)) {
            Log.e(getTag(), "method," + key + " not call begin method");
            return this;
        }

        print(bKey);
        return this;
    }

    /**
     * Need to be invoked when test methods' end method is being invoked.
     * in order to calculate how much time do the methods use, this interface
     * will mark the present time as end time
     *
     * @param key the key of the methods
     * @return the test tool instance
     */
    public PerfTest end(String key) {
        if (!isDebug()) {
            return this;
        }

        Objects.requireNonNull(key);
        String bKey = PREFIX_BEGIN + key;
        String eKey = PREFIX_END + key;
        if (!mMap.containsKey(bKey)) {
            Log.e(getTag(), "method," + key + " not call begin method");
            return this;
        }

        if (mMap.containsKey(eKey)) {
            Log.e(getTag(), "method," + key + " has called end method");
            return this;
        }

        mMap.put(eKey, System.currentTimeMillis());
        return this;
    }

    /**
     * This method is provided for better use
     *
     * @param key  the key of the methods
     * @param dump if it is true, the invoke will print the calculated result
     *             how much time do the methods use
     * @param remove if it is ture, after print, the test tool will remove the
     *               test data from cache.
     */
    public void end(String key, boolean dump, boolean remove) {
        if (!isDebug()) {
            return;
        }

        end(key);
        if (dump) {
            dump(key);
        }

        if (remove) {
            remove(key);
        }
    }

    /**
     * The interface used to clear the key's associated value
     *
     * @param key the key of method to be removed
     */
    public void remove(String key) {
        if (!isDebug()) {
            return;
        }

        Objects.requireNonNull(key);
        String bKey = PREFIX_BEGIN + key;
        String eKey = PREFIX_END + key;

        mMap.remove(key);
        mMap.remove(bKey);
        mMap.remove(eKey);
    }
}
