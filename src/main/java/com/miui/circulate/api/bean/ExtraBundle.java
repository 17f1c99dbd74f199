/*
 * Wraps a Bundle of extra key-value data that is filled through ExtraBundleBuilder and sent
 * between processes as one Bundle in a Parcel. Typed getters delegate to the Bundle, so a missing
 * key or a value of another type gives back the default or null. empty() supplies one shared
 * instance over Bundle.EMPTY, and isEmpty() treats it and any bundle with no keys alike. Equality
 * and hashing follow the wrapped Bundle.
 */
package com.miui.circulate.api.bean;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.Set;

public final class ExtraBundle implements Parcelable {
   public static final Parcelable.Creator<ExtraBundle> CREATOR = new Creator() {
      @Override
      public ExtraBundle createFromParcel(Parcel parcel) {
         return new ExtraBundle(parcel);
      }

      @Override
      public ExtraBundle[] newArray(int size) {
         return new ExtraBundle[size];
      }
   };
   /**
    * Created lazily by empty() and reused afterwards.
    */
   private static ExtraBundle Empty;
   private final Bundle extraBundleInfo;

   private ExtraBundle(Bundle extraBundleInfo) {
      // Null is rejected here so every builder-made instance has a Bundle to delegate to.
      Objects.requireNonNull(extraBundleInfo);
      this.extraBundleInfo = extraBundleInfo;
   }

   protected ExtraBundle(Parcel parcel) {
      // Reads back the single Bundle that writeToParcel writes, using this class's loader for any
      // Parcelable values inside it.
      this.extraBundleInfo = parcel.readBundle(ExtraBundle.class.getClassLoader());
   }

   public static ExtraBundle empty() {
      ExtraBundle bundle;
      // For example, the first call wraps Bundle.EMPTY and stores the wrapper, and later calls
      // return that same object.
      if (Empty != null) {
         bundle = Empty;
      } else {
         bundle = new ExtraBundle(Bundle.EMPTY);
         Empty = bundle;
      }

      return bundle;
   }

   public boolean containsKey(@NonNull String key) {
      BaseBundle info = this.extraBundleInfo;
      // Unlike the other getters, this one fails on a null key with NullPointerException before
      // the Bundle is asked.
      Objects.requireNonNull(key);
      return info.containsKey(key);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         boolean result;
         if (other != null && ExtraBundle.class == other.getClass()) {
            ExtraBundle bundle = (ExtraBundle)other;
            // Delegates to the Bundle's equals, and Bundle does not override it, so two wrappers
            // are equal only when they share one Bundle object.
            result = Objects.equals(this.extraBundleInfo, bundle.extraBundleInfo);
         } else {
            result = false;
         }

         return result;
      }
   }

   /**
    * Returns the wrapped Bundle itself rather than a copy, so writes made through it are visible
    * to this ExtraBundle.
    */
   @Nullable
   public Bundle getAll() {
      return this.extraBundleInfo;
   }

   public boolean getBoolean(@NonNull String key, boolean defaultValue) {
      return this.extraBundleInfo.getBoolean(key, defaultValue);
   }

   @Nullable
   public byte[] getByteArray(@NonNull String key) {
      return this.extraBundleInfo.getByteArray(key);
   }

   /**
    * The Double default is unboxed for the Bundle call, so a null default throws
    * NullPointerException.
    */
   public Double getDouble(@NonNull String key, Double defaultValue) {
      return this.extraBundleInfo.getDouble(key, defaultValue);
   }

   public int getInt(@NonNull String key, int defaultValue) {
      return this.extraBundleInfo.getInt(key, defaultValue);
   }

   @Nullable
   public int[] getIntArray(@NonNull String key) {
      return this.extraBundleInfo.getIntArray(key);
   }

   public long getLong(@NonNull String key, long defaultValue) {
      return this.extraBundleInfo.getLong(key, defaultValue);
   }

   @Nullable
   public long[] getLongArray(@NonNull String key) {
      return this.extraBundleInfo.getLongArray(key);
   }

   public String getString(@NonNull String key, String defaultValue) {
      return this.extraBundleInfo.getString(key, defaultValue);
   }

   @Nullable
   public String[] getStringArray(@NonNull String key) {
      return this.extraBundleInfo.getStringArray(key);
   }

   @Override
   public int hashCode() {
      // Objects.hash over one element gives 31 plus the Bundle's hash, which keeps it consistent
      // with equals, since both look only at the Bundle.
      return Objects.hash(this.extraBundleInfo);
   }

   public boolean isEmpty() {
      boolean empty;
      // The identity check short-circuits for the shared instance. Any other wrapper counts as
      // empty when its Bundle has no keys, so a builder with nothing put in it also yields an
      // empty result.
      if (this != empty() && !this.extraBundleInfo.isEmpty()) {
         empty = false;
      } else {
         empty = true;
      }

      return empty;
   }

   @NonNull
   public Set<String> keySet() {
      return this.extraBundleInfo.keySet();
   }

   public int size() {
      return this.extraBundleInfo.size();
   }

   @Override
   public String toString() {
      return "ExtraBundle{extraBundle=" + this.extraBundleInfo + "}";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeBundle(this.extraBundleInfo);
   }

   public static final class ExtraBundleBuilder {
      /**
       * build() wraps this Bundle without copying it, so puts or removes made on the builder after
       * build() also change the ExtraBundle already returned.
       */
      private final Bundle bundle = new Bundle();

      public ExtraBundle build() {
         return new ExtraBundle(this.bundle);
      }

      public ExtraBundle.ExtraBundleBuilder addAll(Bundle other) {
         // A null argument is ignored, and keys already present are overwritten by the other
         // Bundle's values.
         if (other != null) {
            this.bundle.putAll(other);
         }

         return this;
      }

      public ExtraBundle.ExtraBundleBuilder putBoolean(String key, boolean value) {
         BaseBundle target = this.bundle;
         // Every put and remove rejects a null key, but values are stored as given, so putString
         // accepts a null value.
         Objects.requireNonNull(key);
         target.putBoolean(key, value);
         return this;
      }

      public ExtraBundle.ExtraBundleBuilder putDouble(String key, Double value) {
         BaseBundle target = this.bundle;
         Objects.requireNonNull(key);
         // The value is unboxed, so a null Double throws NullPointerException.
         target.putDouble(key, value);
         return this;
      }

      public ExtraBundle.ExtraBundleBuilder putInt(String key, int value) {
         BaseBundle target = this.bundle;
         Objects.requireNonNull(key);
         target.putInt(key, value);
         return this;
      }

      public ExtraBundle.ExtraBundleBuilder putLong(String key, long value) {
         BaseBundle target = this.bundle;
         Objects.requireNonNull(key);
         target.putLong(key, value);
         return this;
      }

      public ExtraBundle.ExtraBundleBuilder putString(String key, String value) {
         BaseBundle target = this.bundle;
         Objects.requireNonNull(key);
         target.putString(key, value);
         return this;
      }

      public ExtraBundle.ExtraBundleBuilder remove(String key) {
         Bundle target = this.bundle;
         Objects.requireNonNull(key);
         target.remove(key);
         return this;
      }
   }
}
