/*
 * Holds an optional Bundle of Serializable values keyed by string, created lazily on the first put
 * and read or written whole through a Parcel; reads fall back to a default when the bundle or key
 * is missing.
 */
package com.drariro.common;

import android.os.Bundle;
import android.os.Parcel;

import java.io.Serializable;
import java.util.Objects;

public class Extras {

    private Bundle mExtra;

    public void createFromParcel(Parcel parcel) {
        mExtra = parcel.readBundle();
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public <T extends Serializable> T getExtra(String key) {
        return getExtra(key, null);
    }

    public <T extends Serializable> T getExtra(
            String key,
            T defaultValue) {
        Objects.requireNonNull(key);

        Serializable object = null;
        if (mExtra != null) {
            // A value stored under this key that is not Serializable makes this cast throw
            // ClassCastException.
            object = (Serializable) mExtra.get(key);
        }

        // A stored null also yields defaultValue; the cast to T is unchecked, so a type mismatch
        // surfaces at the caller.
        return object != null ? (T) object : defaultValue;
    }

    public <T extends Serializable> void putExtra(
            String key,
            T object) {
        Objects.requireNonNull(key);

        if (mExtra == null) {
            mExtra = new Bundle();
        }

        mExtra.putSerializable(key, object);
    }

    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A null bundle is written as such, so reading it back through createFromParcel restores
        // null.
        parcel.writeBundle(mExtra);
    }
}
