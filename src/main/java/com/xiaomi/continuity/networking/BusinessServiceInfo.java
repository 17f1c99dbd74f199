/*
 * Holds a service name, a package name and opaque data bytes, and carries them across Binder as a
 * Parcelable. writeToParcel and the Parcel constructor use the same field order (name, then
 * package, then data), so a new field has to be added at the same point in both. equals and
 * hashCode treat null and empty data as the same value.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Objects;

public class BusinessServiceInfo implements Parcelable {
    private String serviceName;

    private String packageName;

    private byte[] serviceData;

    public BusinessServiceInfo() {
    }

    /**
     * Deep copy: null or empty data becomes a new empty array, and non-empty data is copied so
     * later changes to the source's array do not show here.
     */
    public BusinessServiceInfo(BusinessServiceInfo serviceInfo) {
        this.packageName = serviceInfo.packageName;
        this.serviceName = serviceInfo.getServiceName();
        if (serviceInfo.serviceData == null || serviceInfo.serviceData.length == 0) {
            this.serviceData = new byte[0];
        } else {
            byte[] newData = Arrays.copyOf(serviceInfo.serviceData, serviceInfo.serviceData.length);
            this.serviceData = newData;
        }
    }

    public static final Creator<BusinessServiceInfo> CREATOR = new Creator<BusinessServiceInfo>() {
        @Override
        public BusinessServiceInfo createFromParcel(Parcel source) {
            return new BusinessServiceInfo(source);
        }

        @Override
        public BusinessServiceInfo[] newArray(int size) {
            return new BusinessServiceInfo[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch would shift
     * every later read.
     */
    public BusinessServiceInfo(Parcel source) {
        this.serviceName = source.readString();
        this.packageName = source.readString();
        this.serviceData = source.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.serviceName);
        dest.writeString(this.packageName);
        dest.writeByteArray(this.serviceData);
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Stores the given array itself, and getServiceData returns that same array, so a caller who
     * modifies it changes this object.
     */
    public void setServiceData(byte[] serviceData) {
        this.serviceData = serviceData;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public byte[] getServiceData() {
        return serviceData;
    }

    @NonNull
    @Override
    public String toString() {
        return "BusinessServiceInfo{" +
                "serviceName='" + serviceName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", serviceData=" + Arrays.toString(serviceData) +
                '}';
    }

    /**
     * The same reference, or both arrays null or empty, counts as equal; otherwise contents are
     * compared, so null versus {1} is unequal.
     */
    private static boolean equalsArray(byte[] arrayA, byte[] arrayB) {
        if (arrayA == arrayB) {
            return true;
        }
        if ((arrayA == null || arrayA.length == 0)
                && (arrayB == null || arrayB.length == 0)) {
            return true;
        }
        return Arrays.equals(arrayA, arrayB);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BusinessServiceInfo o = (BusinessServiceInfo) obj;
        return Objects.equals(serviceName, o.serviceName)
                && Objects.equals(packageName, o.packageName)
                && equalsArray(serviceData, o.serviceData);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(serviceName, packageName);
        // null and empty data are equal, so they must hash alike
        result = 31 * result + (serviceData == null || serviceData.length == 0 ? 0 : Arrays.hashCode(serviceData));
        return result;
    }
}
