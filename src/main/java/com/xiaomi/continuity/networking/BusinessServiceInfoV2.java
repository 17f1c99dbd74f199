/*
 * Same service name, package name and data as BusinessServiceInfo plus a custom package name,
 * parceled in a size-prefixed, versioned form. writeToParcel hands a lambda to
 * ParcelableUtil.writeToParcel that writes the version and then the fields. CREATOR reads a size,
 * the version and the fields, then moves the parcel position to the end of the recorded size.
 * toBusinessServiceInfo converts to the older type by dropping the custom package name.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.util.Arrays;
import java.util.Objects;

public class BusinessServiceInfoV2 implements Parcelable {

    private String serviceName;

    private String packageName;

    private String customPackageName;

    private byte[] serviceData;

    /**
     * Version written ahead of the fields; on the reading side the sender's value arrives as the
     * ver argument.
     */
    private static final int localVer = 0;

    public BusinessServiceInfoV2() {
    }

    /**
     * Same deep-copy rule as BusinessServiceInfo: null or empty data becomes an empty array, other
     * data is copied, and the custom package name is carried over.
     */
    public BusinessServiceInfoV2(BusinessServiceInfoV2 serviceInfoV2) {
        this.packageName = serviceInfoV2.packageName;
        this.serviceName = serviceInfoV2.getServiceName();
        if (serviceInfoV2.serviceData == null || serviceInfoV2.serviceData.length == 0) {
            this.serviceData = new byte[0];
        } else {
            byte[] newData = Arrays.copyOf(serviceInfoV2.serviceData, serviceInfoV2.serviceData.length);
            this.serviceData = newData;
        }
        this.customPackageName = serviceInfoV2.customPackageName;
    }

    public static final Creator<BusinessServiceInfoV2> CREATOR = new Creator<BusinessServiceInfoV2>() {
        @Override
        public BusinessServiceInfoV2 createFromParcel(Parcel source) {
            // The reader treats the size as counting from just after this int, so start plus size
            // is where the next item in the parcel begins. For example, a size of 80 read with
            // start at 40 leaves the position at 120 after decoding, skipping any bytes this
            // reader did not consume.
            int size = source.readInt();
            int start = source.dataPosition();
            int remoteVer = source.readInt();
            BusinessServiceInfoV2 info = new BusinessServiceInfoV2(source, remoteVer);
            source.setDataPosition(start + size);
            return info;
        }

        @Override
        public BusinessServiceInfoV2[] newArray(int size) {
            return new BusinessServiceInfoV2[size];
        }
    };

    /**
     * Field order here must match the lambda in writeToParcel: name, package, data, then custom
     * package.
     */
    public BusinessServiceInfoV2(Parcel source, int ver) {
        this.serviceName = source.readString();
        this.packageName = source.readString();
        this.serviceData = source.createByteArray();
        this.customPackageName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (parcel, inFlags) -> {
            // The version leads so the reader can take it before the fields.
            dest.writeInt(localVer);
            dest.writeString(serviceName);
            dest.writeString(packageName);
            dest.writeByteArray(serviceData);
            dest.writeString(customPackageName);
        });
    }

    public String getServiceName() {
        return serviceName;
    }

    public BusinessServiceInfoV2 setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public BusinessServiceInfoV2 setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getCustomPackageName() {
        return customPackageName;
    }

    public BusinessServiceInfoV2 setCustomPackageName(String customPackageName) {
        this.customPackageName = customPackageName;
        return this;
    }

    public byte[] getServiceData() {
        return serviceData;
    }

    public BusinessServiceInfoV2 setServiceData(byte[] serviceData) {
        this.serviceData = serviceData;
        return this;
    }

    /**
     * The returned object shares this object's data array and leaves out customPackageName.
     */
    public BusinessServiceInfo toBusinessServiceInfo() {
        BusinessServiceInfo info = new BusinessServiceInfo();
        info.setServiceName(this.serviceName);
        info.setServiceData(this.serviceData);
        info.setPackageName(this.packageName);
        return info;
    }

    @NonNull
    @Override
    public String toString() {
        return "BusinessServiceInfoV2{" +
                "serviceName='" + serviceName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", customPackageName='" + customPackageName + '\'' +
                ", serviceData=" + Arrays.toString(serviceData) +
                '}';
    }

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
        BusinessServiceInfoV2 o = (BusinessServiceInfoV2) obj;
        // Unlike BusinessServiceInfo, equality also requires the same customPackageName; null and
        // empty data still compare equal.
        return Objects.equals(serviceName, o.serviceName)
                && Objects.equals(packageName, o.packageName)
                && equalsArray(serviceData, o.serviceData)
                && Objects.equals(customPackageName, o.customPackageName);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(serviceName, packageName, customPackageName);
        // null and empty data are equal, so they must hash alike
        result = 31 * result + (serviceData == null || serviceData.length == 0 ? 0 : Arrays.hashCode(serviceData));
        return result;
    }
}
