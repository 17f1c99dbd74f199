/*
 * Process-wide registry of dialogs keyed by integer type, holding at most one per type. show looks
 * up the type, stores the result of getOrCreateDialog on first use, and shows it. clear drops
 * every cached dialog. Pending carries a sub-type and bundle into the four-argument show.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

public class DialogManager {
    private static final String TAG = "ML::DialogManager";

    public static final int TYPE_CTA = 1;
    public static final int TYPE_PRIVACY = 2;
    public static final int TYPE_SCAN = 3;
    public static final int TYPE_WIFI_BLE = 4;
    public static final int TYPE_DEVICE_NONE = 5;
    public static final int TYPE_DEVICE_LIST = 6;
    public static final int TYPE_PERMISSION = 7;
    public static final int TYPE_HANG_UP_TIP = 8;
    public static final int TYPE_SMALL_WINDOW_TIP = 9;
    public static final int TYPE_TRUST = 10;
    public static final int TYPE_SPECIFICATION = 11;

    private static DialogManager sInstance;
    private ArrayMap<Integer, BaseDialog> mDialogs = new ArrayMap<>();

    /**
     * Lazily created singleton; the lock wraps only the assignment.
     */
    public static DialogManager get() {
        if (sInstance == null) {
            synchronized (DialogManager.class) {
                sInstance = new DialogManager();
            }
        }
        return sInstance;
    }

    public void show(Context context, int type) {
        show(context, type, 0, null);
    }

    public void show(Context context, int type, Pending pending) {
        show(context, type, pending.key, pending.value);
    }

    public void show(Context context, int type, int subType, Bundle args) {
        // Only the first call for a type stores a dialog; later calls reuse it and ignore the new
        // context, subType and args.
        if (!mDialogs.containsKey(type)) {
            BaseDialog dialog = getOrCreateDialog(context, type, subType, args);
            mDialogs.put(type, dialog);
        }
        mDialogs.get(type).show();
    }

    /**
     * Returns the cached dialog for the type, or null when none is stored.
     */
    public BaseDialog getOrCreateDialog(Context context, int type, int subType, Bundle args) {
        if (mDialogs.containsKey(type)) {
            return mDialogs.get(type);
        }
        return null;
    }

    /**
     * After clearing, the next show for each type goes through getOrCreateDialog again.
     */
    public void clear() {
        mDialogs.clear();
    }
    class Pending {
        int key = 0;
        Bundle value;
    }
}
