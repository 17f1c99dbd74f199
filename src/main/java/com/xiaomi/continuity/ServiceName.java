/*
 * Parcelable identifier made of an optional package name and a service name, convertible to and
 * from a single string of the form package:name. toMergeString and parse give the text form, and
 * writeToParcel and the Parcel constructor give the binder form. equals and hashCode compare both
 * fields, with null allowed.
 */
package com.xiaomi.continuity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 服务名称
 */
public class ServiceName implements Parcelable {

    /**
     * 服务包名
     */
    private String packageName;
    /**
     * 服务名
     */
    private String name;

    public ServiceName(@NonNull String name) {
        this.name = name;
    }

    public ServiceName(@NonNull String packageName, @NonNull String name) {
        this.packageName = packageName;
        this.name = name;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, package name first; the two must
     * change together.
     */
    public ServiceName(Parcel in) {
        this.packageName = in.readString();
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A missing package still yields a leading colon, for example ":svc".
     */
    public String toMergeString() {
        if (packageName == null) {
            return ":" + name;
        } else {
            return packageName + ":" + name;
        }
    }

    /**
     * 供解析,只可以是  包名:服务名  ／ 服务名　本方法为静态构造
     */
    public static ServiceName parse(String merge) {
        if (merge == null || merge.length() == 0) {
            return null;
        }
        // String.split drops trailing empty parts: "svc:" gives ["svc"] and a name-only result,
        // "::" gives an empty array and null, and ":svc" gives ["", "svc"], which sets an empty
        // rather than null package name.
        String[] split = merge.split(":");
        if (split == null || split.length == 0) {
            return null;
        }

        if (split.length == 1) {
            if (split[0].contains(":")) {
                return null;
            }
            return new ServiceName(split[0]);
        }
        if (split[0].contains(":") || split[1].contains(":")) {
            return null;
        }
        // With three or more parts, such as "a:b:c", only the first two are used and the rest is
        // dropped.
        return new ServiceName(split[0], split[1]);
    }

    @Override
    public String toString() {
        return "ServiceName{" +
            "packageName='" + packageName + '\'' +
            ", name='" + name + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.name);
    }

    public static final Creator<ServiceName> CREATOR = new Creator<ServiceName>() {
        @Override
        public ServiceName createFromParcel(Parcel source) {
            return new ServiceName(source);
        }

        @Override
        public ServiceName[] newArray(int size) {
            return new ServiceName[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceName that = (ServiceName) o;

        // Both fields may be null, and Objects.equals treats two nulls as equal; hashCode uses the
        // same two fields, so equal names hash alike.
        if (!Objects.equals(packageName, that.packageName)) return false;
        return Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, name);
    }

    public final static class Builder {

        private String mPackageName;
        private String mName;

        public Builder setPackageName(@NonNull String packageName) {
            this.mPackageName = packageName;
            return this;
        }

        public Builder setName(@NonNull String name) {
            this.mName = name;
            return this;
        }

        /**
         * Fields never set are passed on as null.
         */
        public ServiceName build() {
            return new ServiceName(mPackageName, mName);
        }
    }
}
