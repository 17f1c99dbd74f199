package com.xiaomi.dist.universalclipboardservice.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * SequenceIdGenerator generates cyclic sequence ids and persists the last one in SharedPreferences.
 */
public class SequenceIdGenerator {
    /**
     * Name of the SharedPreferences file.
     */
    private static final String SP_TAG = "sequenceId";
    private static final String SP_KEY = "lastSequenceId";

    private static final int SEQUENCE_ID_MIN = 0;
    private static final int SEQUENCE_ID_MAX = 127;

    @NonNull
    private Context mContext;

    public SequenceIdGenerator(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Generate a sequence id based on last previous sequence id. The initial value is set as -1,
     * hence the id returned from this method is between 0 and 126.
     *
     * @return a sequence id between 0 and 126.
     */
    public synchronized int generateSequenceId() {
        // Synchronization is per instance, so two generators over the same file could read the
        // same last id.
        SharedPreferences sp = mContext.getSharedPreferences(SP_TAG, Context.MODE_PRIVATE);
        int lastSequenceId = sp.getInt(SP_KEY, -1);
        SharedPreferences.Editor editor = sp.edit();
        // The modulus is 127, so ids run 0..126: -1 gives 0, 125 gives 126, 126 gives 127 % 127 =
        // 0; 127 is never returned.
        int sequenceId = (lastSequenceId + 1) % SEQUENCE_ID_MAX;
        editor.putInt(SP_KEY, sequenceId);
        // apply writes to disk asynchronously, but the new value is visible at once to later reads
        // in this process.
        editor.apply();
        return sequenceId;
    }
}
