/*
 * Holds one remote device record and its parcel form, which device-list and device-info packets
 * carry. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order: version, ndid, category ordinal, system version, model, product name, region,
 * account_verify, name, connection_type, and then a property count followed by key-value string
 * pairs. DeviceManager builds records with the public constructor, reads lists through CREATOR,
 * and rewrites ndid through setNdid when merging.
 */
package com.drariro.runtime.lyra.device;

import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RemoteDeviceInner implements Parcelable {

    /**
     * Per-element size that DeviceManager passes to the parcel list read and write calls for these
     * records.
     */
    public static final int SIZE_OF = 272;

    /**
     * Locally built records always carry 1; records read from a parcel carry whatever version was
     * written.
     */
    private int version = 1;
    private String ndid;
    private DeviceCategory category;
    private String name;
    private int system_version_code;
    private String product_model;
    private String product_name;
    private String region;
    private int account_verify;
    private int connection_type;
    private Map<String, String> properties;

    protected RemoteDeviceInner(Parcel in) {
        version = in.readInt();
        ndid = in.readString();
        int category1 = in.readInt();
        category = toDeviceCategory(category1);
        system_version_code = in.readInt();
        product_model = in.readString();
        product_name = in.readString();
        region = in.readString();
        account_verify = in.readInt();
        // The name is read after account_verify, not in field-declaration order, because that is
        // where writeToParcel puts it.
        name = in.readString();
        connection_type = in.readInt();
        int int1 = in.readInt();
        properties = new HashMap<>();
        // Reads the key and then the value for each pair. A repeated key keeps the later value,
        // and a count of 0 or less leaves the map empty.
        for (int i = 0; i < int1; i++) {
            properties.put(in.readString(), in.readString());
        }
    }

    /**
     * Turns a wire ordinal back into a category. A negative or too-large value, such as 11, gives
     * kDeviceCategoryUnknown instead of throwing.
     */
    private static DeviceCategory toDeviceCategory(int ordinal) {
        DeviceCategory[] categories = DeviceCategory.values();
        if (ordinal < 0 || ordinal >= categories.length) {
            return DeviceCategory.kDeviceCategoryUnknown;
        }
        return categories[ordinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteDeviceInner> CREATOR =
            new Creator<RemoteDeviceInner>() {
                @Override
                public RemoteDeviceInner createFromParcel(Parcel in) {
                    return new RemoteDeviceInner(in);
                }

                @Override
                public RemoteDeviceInner[] newArray(int size) {
                    return new RemoteDeviceInner[size];
                }
            };

    public String getNdid() {
        return ndid;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    /**
     * Category is sent as its ordinal, so the order of these constants is part of the wire format.
     * Inserting or reordering a constant changes how stored values are read.
     */
    public enum DeviceCategory {
        kDeviceCategoryUnknown,
        kDeviceCategoryPhone,
        kDeviceCategoryTV,
        kDeviceCategoryNotebook,
        kDeviceCategorySmartSpeaker,
        kDeviceCategoryRouter,
        kDeviceCategoryIOT,
        kDeviceCategorySoundbox,
        kDeviceCategoryWatch,
        kDeviceCategoryPAD,
        kDeviceCategoryCar
    }

    /** 拼接 Device 信息 */
    public String toShortString() {
        return "RemoteDeviceInner{" +
                "version=" + version +
                ", ndid='" + ndid + '\'' +
                ", category=" + category +
                ", name='" + name + '\'' +
                ", system_version_code=" + system_version_code +
                ", product_model='" + product_model + '\'' +
                ", product_name='" + product_name + '\'' +
                ", region='" + region + '\'' +
                ", account_verify=" + account_verify +
                ", connection_type=" + connection_type +
                ", properties=" + properties +
                '}';
    }

    public RemoteDeviceInner(
            String ndid,
            DeviceCategory category,
            String name,
            int system_version_code,
            String product_model,
            String product_name,
            String region,
            int account_verify,
            int connection_type,
            Map<String, String> properties) {
        this.ndid = ndid;
        this.category = category;
        this.name = name;
        this.system_version_code = system_version_code;
        this.product_model = product_model;
        this.product_name = product_name;
        this.region = region;
        this.account_verify = account_verify;
        this.connection_type = connection_type;
        this.properties = properties;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(ndid);
        // Writes the ordinal that toDeviceCategory maps back on read.
        dest.writeInt(category.ordinal());
        dest.writeInt(system_version_code);
        dest.writeString(product_model);
        dest.writeString(product_name);
        dest.writeString(region);
        dest.writeInt(account_verify);
        dest.writeString(name);
        dest.writeInt(connection_type);
        // The count must come before the pairs so the reader knows how many key-value strings
        // follow.
        dest.writeInt(properties.size());
        properties.forEach(
                (k, v) -> {
                    dest.writeString(k);
                    dest.writeString(v);
                });
    }
}
