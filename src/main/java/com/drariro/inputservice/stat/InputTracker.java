/*
 * Collects one analytics event as an id plus a parameter map through chained setters, then hands
 * both to the OneTrackHelper singleton. It initialises that helper with the fixed app id and
 * channel on each track call. track needs setEventId first and at least one put, or it throws.
 */
package com.drariro.inputservice.stat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class InputTracker {
    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String CHANNEL = "circulate";
    private final Context mCtx;
    private final Map<String, Object> mParams;
    private String mEventId;
    private boolean mAttachBase;

    private InputTracker(Context ctx) {
        if (null == ctx)
            throw new RuntimeException("ctx must not be null");

        mCtx = ctx;
        mParams = new HashMap<>();
        mAttachBase = true;
    }

    public static InputTracker create(Context ctx) {
        return new InputTracker(ctx);
    }

    public Object get(String key) {
        Objects.requireNonNull(key);
        return mParams.get(key);
    }

    public InputTracker put(String key, Object value) {
        Objects.requireNonNull(key);
        mParams.put(key, value);
        return this;
    }

    public InputTracker setAttachBase(boolean attachBase) {
        mAttachBase = attachBase;
        return this;
    }

    public InputTracker setEventId(String id) {
        Objects.requireNonNull(id);
        mEventId = id;
        return this;
    }

    /**
     * The map itself is passed on, and OneTrackHelper adds its version and device fields into it,
     * so get() afterwards also returns those keys.
     */
    public void track() {
        Objects.requireNonNull(mEventId);

        if (mParams.isEmpty())
            throw new RuntimeException("track params is empty");

        OneTrackHelper.getInstance(mCtx)
                .init(APP_ID, CHANNEL)
                .track(mEventId, mParams, mAttachBase);
    }
}
