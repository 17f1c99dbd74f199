/*
 * Holds link requirements for a request: maximum and suggested latency, minimum and suggested
 * bandwidth, and link capability.
 */
package resource;

public class ResProfile {

    /**
     * Every field starts at zero and nothing in this class assigns another value, so a default
     * ResProfile reports all zeros to the builder's BusinessProfile.
     */
    private int latencyMax = 0;
    private int latencySuggest = 0;
    private int bandwidthMin = 0;
    private int bandwidthSuggest = 0;
    private int linkCapability = 0;

    public int getBandwidthMin() {
        return bandwidthMin;
    }

    public int getBandwidthSuggest() {
        return bandwidthSuggest;
    }

    public int getLatencyMax() {
        return latencyMax;
    }

    public int getLatencySuggest() {
        return latencySuggest;
    }

    public int getLinkCapability() {
        return linkCapability;
    }

    @Override
    public String toString() {
        return "ResProfile{" +
                ", latencyMax=" + latencyMax +
                ", latencySuggest=" + latencySuggest +
                ", bandwidthMin=" + bandwidthMin +
                ", bandwidthSuggest=" + bandwidthSuggest +
                ", linkCapability=" + linkCapability +
                '}';
    }
}
