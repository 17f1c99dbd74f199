/*
 * Holds string and int key-value pairs in a Bundle that Builder fills and create wraps. toBytes
 * writes the Bundle into a Parcel and returns its marshalled bytes; parse reverses this. Null or
 * empty bytes give a Metadata whose getters return their defaults.
 */
package com.drariro.base.utils;

import android.os.Bundle;
import android.os.Parcel;

/**
 * 使用 Android Bundle 封装的方便非线程安全的元数据集。
 */
public class Metadata {

    private final Bundle bundle;

    private Metadata(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

    public static class Builder {

        private final Bundle bundle;

        public Builder() {
            this.bundle = new Bundle();
        }

        public Builder put(String key, String val) {
            bundle.putString(key, val);
            return this;
        }

        public Builder put(String key, int val) {
            bundle.putInt(key, val);
            return this;
        }

        /**
         * The Builder's own Bundle is passed in, so later puts on the same Builder also change the
         * created Metadata.
         */
        public Metadata create() {
            return new Metadata(bundle);
        }
    }

    public static Metadata parse(byte[] bytes) {
        // Null or empty input maps to Bundle.EMPTY, so every getter falls back to its default
        // value.
        if (bytes != null && bytes.length > 0) {
            Parcel out = Parcel.obtain();
            out.unmarshall(bytes, 0, bytes.length);
            // Rewinds after unmarshall so readParcelable starts at the first byte; the bytes must
            // have the layout toBytes writes.
            out.setDataPosition(0);
            Bundle b = out.readParcelable(Bundle.class.getClassLoader());
            out.recycle();
            return new Metadata(b);
        }
        return new Metadata(Bundle.EMPTY);
    }

    @SuppressWarnings("deprecation")
    public byte[] toBytes() {
        Parcel out = null;
        try {
            out = Parcel.obtain();
            // writeParcelable stores the class name before the Bundle, which is what
            // readParcelable in parse expects to read.
            out.writeParcelable(bundle, 0);
            return out.marshall();
        } finally {
            if (out != null) {
                out.recycle();
            }
        }
    }
}
