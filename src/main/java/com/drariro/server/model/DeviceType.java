/*
 * Lists the discovered device types. Each type has the description string stored on DrariRoDevice
 * and a weight that generatorSortKey multiplies by the find time. Weights grow tenfold from
 * MELMEZA to UNKNOWN.
 */
package com.drariro.server.model;

/**
 * 发现设备类型，提供类型描述和优先级(用于设备排序)
 */
public enum DeviceType {
    MELMEZA("melmeza", 1),
    MELMEZA_DATA("melmeza.data", 2),
    MIRACAST("miracast", 10),
    QUASANIX("quasanix", 100),
    ZENLEREN("zenleren", 1000),
    DLNA_QUASANIX("dlna.quasanix", 10000),
    DLNA_TV("dlna.tv", 100000),
    DLNA_SPEAKER("dlna.speaker", 1000000),
    UNKNOWN("unknown", 10000000);

    /**
     * getMacMd5 and getBrand match these description strings literally, so renaming one changes
     * their results.
     */
    private final String desc;
    private final int weight;

    DeviceType(String desc, int weight) {
        this.desc = desc;
        this.weight = weight;
    }

    public String getDesc() {
        return desc;
    }

    public int getWeight() {
        return weight;
    }
}
