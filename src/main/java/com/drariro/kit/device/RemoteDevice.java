/*
 * Snapshot of one remote device with final public fields, built only through the Builder, with
 * extra key/value properties looked up on demand. The constructor throws NullPointerException
 * unless networkDeviceId, productModel, productName and region are non-null; name and properties
 * are not checked. Properties arrive as an Entry array and are turned into a map on first lookup,
 * which is then cached. equals and hashCode use every public field, comparing the properties array
 * element by element, and ignore the cached map.
 */
package com.drariro.kit.device;

import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.drariro.base.contract.DeviceCategory;
import com.drariro.base.itf.Entry;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * class to represent a Remote Device
 * <p>
 * All public fields of this are final.
 * </p>
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
@Keep
public final class RemoteDevice {
    public final String networkDeviceId;
    @DeviceCategory
    public final int deviceCategory;
    public final String name;
    public final int systemVersionCode;
    public final String productModel;
    public final String productName;
    public final String region;
    public final int accountVerify;
    public final int connectionTypes;
    /**
     * This holds the same array the builder was given. getProperties locks on it, so it must be
     * non-null before any property lookup.
     */
    public final Entry[] properties;
    /**
     * Volatile, so the double-checked build in getProperties publishes a fully built map to other
     * threads.
     */
    private volatile Map<String, String> mPropertyMap;

    private RemoteDevice(@NonNull Builder builder) {
        this.networkDeviceId = Objects.requireNonNull(builder.networkDeviceId);
        this.deviceCategory = builder.deviceCategory;
        this.name = builder.name;
        this.systemVersionCode = builder.systemVersionCode;
        this.productModel = Objects.requireNonNull(builder.productModel);
        this.productName = Objects.requireNonNull(builder.productName);
        this.region = Objects.requireNonNull(builder.region);
        this.accountVerify = builder.accountVerify;
        this.properties = builder.properties;
        this.connectionTypes = builder.connectionTypes;
    }

    /**
     * get the raw id part of networkDeviceId, after the last ':'
     *
     * @return the raw device id
     */
    public String getRawDeviceId() {
        // Example: "abc:def:123" has its last colon at index 7, giving "123". With no colon, or a
        // colon only at index 0, the whole id is returned.
        int index = networkDeviceId.lastIndexOf(":");
        if (index > 0) {
            return networkDeviceId.substring(index + 1);
        }
        return networkDeviceId;
    }

    /**
     * Get known properties of remote device
     *
     * @param key the key of property
     * @return the value of the given key
     */
    public String getProperties(@NonNull String key, String defaultValue) {
        Objects.requireNonNull(key);
        // The first call builds the map under the array's lock, and later calls skip the lock. A
        // missing key yields defaultValue, which the DeviceManager lookups pass as null.
        if (mPropertyMap == null) {
            synchronized (properties) {
                if (mPropertyMap == null) {
                    mPropertyMap = Entry.convertTo(properties);
                }
            }
        }
        return mPropertyMap.getOrDefault(key, defaultValue);
    }

    /**
     * whether the remote device is under the same account with this device
     */
    public boolean isSameAccountWithLocal() {
        // A Builder that never calls setAccountVerify leaves 0, which equals OTHER_STATUS, so this
        // returns false.
        return accountVerify == SAME_ACCOUNT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoteDevice that = (RemoteDevice) o;
        // Equal devices must also have equal Entry array contents in the same order, so the same
        // entries in a different order make the devices unequal.
        return deviceCategory == that.deviceCategory &&
                systemVersionCode == that.systemVersionCode &&
                accountVerify == that.accountVerify &&
                connectionTypes == that.connectionTypes &&
                Objects.equals(networkDeviceId, that.networkDeviceId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(productModel, that.productModel) &&
                Objects.equals(productName, that.productName) &&
                Objects.equals(region, that.region) &&
                Arrays.equals(properties, that.properties);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(networkDeviceId, deviceCategory, name,
                systemVersionCode, productModel, productName, region, accountVerify,
                connectionTypes);
        // Folding in the array hash the same way keeps hashCode consistent with equals.
        result = 31 * result + Arrays.hashCode(properties);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceInfo {\n" +
                " networkDeviceId='" + networkDeviceId + '\'' + "\n" +
                " , deviceCategory='" + deviceCategory + '\'' + "\n" +
                " , name='" + name + '\'' + "\n" +
                " }";
    }

    /**
     * Values for accountVerify; only SAME_ACCOUNT is tested in this class.
     */
    public static final int NONE_ACCOUNT = 1;
    public static final int SAME_ACCOUNT = 2;
    public static final int OTHER_STATUS = 0;

    /**
     * Mutable collector for the constructor. Setters return this for chaining and check nothing,
     * so a missing required field surfaces only in create.
     */
    @Keep
    static class Builder {
        String networkDeviceId;
        @DeviceCategory
        int deviceCategory;
        String name;
        int systemVersionCode;
        String productModel;
        String productName;
        String region;
        int accountVerify;
        int connectionTypes;
        Entry[] properties;


        public Builder setNetworkDeviceId(String networkDeviceId) {
            this.networkDeviceId = networkDeviceId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDeviceCategory(int deviceCategory) {
            this.deviceCategory = deviceCategory;
            return this;
        }

        public Builder setSystemVersionCode(int systemVersionCode) {
            this.systemVersionCode = systemVersionCode;
            return this;
        }

        public Builder setProductModel(String productModel) {
            this.productModel = productModel;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setAccountVerify(int accountVerify) {
            this.accountVerify = accountVerify;
            return this;
        }

        public Builder setConnectionTypes(int connectionTypes) {
            this.connectionTypes = connectionTypes;
            return this;
        }

        public Builder addConnectionType(int connectionType) {
            // ORs in one flag: connectionTypes 1 plus type 4 gives 5, and adding 4 again leaves 5.
            // setConnectionTypes replaces all bits instead.
            this.connectionTypes = this.connectionTypes | connectionType;
            return this;
        }

        public Builder setProperties(Entry[] properties) {
            this.properties = properties;
            return this;
        }

        public RemoteDevice create() {
            // Each call builds a new device from the current values, so one builder can produce
            // several devices that share the same properties array.
            return new RemoteDevice(this);
        }
    }

}
