/*
 * Parcelable record of one subscribed app: a package name and a first-install time, both mutable.
 * The parcel holds the name and then the time. A parcel read turns a null name into an empty
 * string, which keeps the field non-null. Identity depends on the package name alone: equals and
 * hashCode ignore the install time, so two records for the same package with different times are
 * equal.
 */
package com.xiaomi.dist.xntc.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class XntcSubscriptionAppInfo implements Parcelable {
    @NonNull
    private String packageName;
    /**
     * Stays 0 until setFirstInstallTime is called; it is carried through the parcel but ignored by
     * equals and hashCode.
     */
    private long firstInstallTime;

    public XntcSubscriptionAppInfo(@NonNull String packageName) {
        this.packageName = packageName;
        Objects.requireNonNull(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(packageName);
        parcel.writeLong(firstInstallTime);
    }

    private XntcSubscriptionAppInfo(Parcel parcel) {
        String packageName = parcel.readString();
        this.packageName = (packageName == null) ? "" : packageName;
        firstInstallTime = parcel.readLong();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Accepts only this type. hashCode also hashes only packageName, so equal records share a
        // hash. Changing the name through setPackageName after the record is put into a hash
        // collection changes its hash.
        return obj instanceof XntcSubscriptionAppInfo && ((XntcSubscriptionAppInfo)obj).packageName.equals(packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName);
    }

    public static final Creator<XntcSubscriptionAppInfo> CREATOR = new Creator<XntcSubscriptionAppInfo>() {
        @Override
        public XntcSubscriptionAppInfo createFromParcel(Parcel source) {
            return new XntcSubscriptionAppInfo(source);
        }

        @Override
        public XntcSubscriptionAppInfo[] newArray(int size) {
            return new XntcSubscriptionAppInfo[size];
        }
    };

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    /**
     * Stores the argument without the null check that the public constructor applies.
     */
    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    @NonNull
    @Override
    public String toString() {
        return "XntcSubscriptionAppInfo{" +
                "packageName='" + packageName + '\'' +
                ", firstInstallTime=" + firstInstallTime +
                '}';
    }
}
