/*
 * Lists the device protocol kinds, each paired with a string desc and a power-of-ten weight from 1
 * up to 100000000. DeviceWrap uses the weight to scale the discovery time of never-connected
 * devices, so a lower weight sorts earlier.
 */
package device3;

/**
 * 设备类型
 */
public enum DeviceType2 {
    MELMEZA("melmeza", 1),
    MELMEZA_DATA("melmeza.data", 2),
    MIRACAST("miracast", 10),
    QUASANIX("quasanix", 100),
    ZENLEREN("zenleren", 1000),
    DLNA_QUASANIX("dlna.quasanix", 10000),
    DLNA_TV("dlna.tv", 100000),
    DLNA_SPEAKER("dlna.speaker", 1000000),
    UNKNOWN("unknown", 10000000),
    WIRED_HDMI("wired_hdmi", 100000000);

    /**
     * DeviceWrap writes this desc string into DrariRoDevice's type, and its static switches match
     * on that string.
     */
    private final String desc;
    private final int weight;

    DeviceType2(String desc, int weight) {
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
