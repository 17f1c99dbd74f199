/*
 * Holds the fields of one discovered device, built by parse from the key-value pairs of its mDNS
 * TXT records. parse returns null unless dev_name and dev_id are present and any numeric fields
 * parse; the getters then expose id, name, type and the advertised intent set to MdnsDiscovery.
 */
package app.discovery;

import com.miui.circulate.log.Logger2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class MdnsServiceInfo {
    private byte version;
    private byte flags;
    private String devId = null;
    private String devName = null;

    private int devType;
    private HashSet intents = null;

    /**
     * Takes devName before devId, the reverse of the field order.
     */
    public MdnsServiceInfo(byte response, byte info, String devName, String devId, int devType, HashSet intentSet) {
        this.version = response;
        this.flags = info;
        this.devName = devName;
        this.devId = devId;
        this.devType = devType;
        this.intents = intentSet;
    }

    /**
     * Missing version, flags or dev_type default to 0; version and flags must fit a byte, so "300"
     * or "abc" throws NumberFormatException and yields null. Values are cast to String, as the TXT
     * map holds.
     */
    public static MdnsServiceInfo parse(Map map) {
        if (map != null && !map.isEmpty() && map.get("dev_name") != null && map.get("dev_id") != null) {
            byte version;
            byte flags;
            int devType;
            try {
                if (map.get("version") != null) {
                    version = Byte.parseByte((String) map.get("version"));
                }else{
                    version = 0;
                }

                if (map.get("flags") != null) {
                    flags = Byte.parseByte((String) map.get("flags"));
                }else{
                    flags = 0;
                }

                if (map.get("dev_type") != null) {
                    devType = Integer.parseInt((String) map.get("dev_type"));
                }else{
                    devType = 0;
                }
            } catch (NumberFormatException e) {
                Logger2.error("MisAdvData", "advMap is invalid");
                return null;
            }

            String devName = (String) map.get("dev_name");

            String devId  = (String) map.get("dev_id");

            HashSet intents = null;
            if (map.get("intents") != null) {
                // Split on commas without trimming: "cast,share" gives {"cast","share"}, while
                // "cast, share" keeps " share" with its space, which will not equal the intent key
                // "share".
                String[] s = ((String) map.get("intents")).split(",");
                intents = new HashSet(Arrays.asList(s));
                Logger2.info("MisAdvData", "advMap intents = " + (String) map.get("intents"));
            } else {
                Logger2.info("MisAdvData", "advMap don't included intents");
            }
            return new MdnsServiceInfo(version, flags, devName, devId, devType, intents);
        } else {
            Logger2.error("MisAdvData", "advMap is invalid");
            return null;
        }
    }

    public String getDevId() {
        return this.devId;
    }

    public String getDevName() {
        return this.devName;
    }

    public int getDevType(){
        return this.devType;
    }

    /**
     * Null when the record had no intents key; returns the stored set itself.
     */
    public HashSet getIntents(){
        return this.intents;
    }
}
