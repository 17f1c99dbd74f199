/*
 * Carries a channel's business needs (scenario name, latency and bandwidth targets, preferred link
 * type and link capability flags) between a profile object and the optional-values Bundle of
 * client or server channel options. The static from methods read those Bundle keys into a new
 * profile, and attachTo writes the profile back under the same keys. The latency and bandwidth
 * setters can be chained before attachTo is called. Attaching through the option objects happens
 * only when a scenario is set.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.utils.Log;

public class BusinessProfile {
    private static final String TAG = "BusinessProfile";

    /**
     * Link preference carried as an int under the connection-type key; the numbers given here are
     * the values written and read, so editing a number changes what peers see.
     */
    public enum LinkChoice {
        DEFAULT(0),
        P2P_PREFER(1),
        P2P_ONLY(2),
        WLAN_PREFER(3),
        WLAN_ONLY(4);

        private final int mValue;

        LinkChoice(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear search over the constants; any unmatched int, for example 7 or -1, falls back to
         * DEFAULT instead of throwing.
         */
        public static LinkChoice from(int value) {
            for (LinkChoice p : LinkChoice.values()) {
                if (p.getValue() == value) {
                    return p;
                }
            }

            return DEFAULT;
        }
    }

    @NonNull
    public static BusinessProfile from(@NonNull ClientChannelOptionsV2 options) {
        return from(options.getOptionalValues());
    }

    @NonNull
    public static BusinessProfile from(@NonNull ServerChannelOptionsV2 options) {
        return from(options.getOptionalValues());
    }

    /**
     * create BusinessProfile with optional values
     */
    @NonNull
    private static BusinessProfile from(@NonNull Bundle values) {
        // Each key missing from the Bundle yields its default, so an empty Bundle gives a profile
        // with an empty scenario, all limits 0 and DEFAULT link choice; the link capability flags
        // key is not read here.
        final String scenario = values.getString("CHANNEL_OPTIONAL_BIZ_PROF_SCENARIO", "");
        final BusinessProfile profile = new BusinessProfile(scenario);
        profile.latencyMax = values.getInt("CHANNEL_OPTIONAL_BIZ_PROF_LATENCY_MAX", 0);
        profile.latencySuggest = values.getInt("CHANNEL_OPTIONAL_BIZ_PROF_LATENCY_NORMAL", 0);
        profile.bandwidthMin = values.getInt("CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_MIN", 0);
        profile.bandwidthSuggest = values.getInt("CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_NORMAL", 0);
        profile.linkChoice = LinkChoice.from(values.getInt("CHANNEL_OPTIONAL_BIZ_CONNECTION_TYPE",
            LinkChoice.DEFAULT.getValue()));

        return profile;
    }

    /**
     * attach BusinessProfile to optional values
     */
    public void attachTo(@NonNull ClientChannelOptionsV2 options) {
        // The client path logs an error and writes nothing when no scenario is set, leaving the
        // options untouched.
        if (scenario == null || scenario.isEmpty()) {
            Log.e(TAG, "attachTo option fail as no scenario");
            return;
        }

        attachTo(options.getOptionalValues(), "createChannel");
    }

    /**
     * attach BusinessProfile to optional values
     */
    public void attachTo(@NonNull ServerChannelOptionsV2 options) {
        if (scenario == null || scenario.isEmpty()) {
            // no scenario attached, no need to attach BusinessProfile
            return;
        }

        attachTo(options.getOptionalValues(), "registerChannelListener");
    }

    /**
     * Writes every field each time, overwriting earlier values under these keys; linkChoice must
     * be non-null here since its int value is read, and the operation string appears only in the
     * log line.
     */
    public void attachTo(@NonNull Bundle optionalValues, String operation) {
        Log.i(TAG, "attachTo"
            + " scenario: " + scenario
            + ", linkChoice:" + linkChoice
            + " @:" + operation);
        optionalValues.putString("CHANNEL_OPTIONAL_BIZ_PROF_SCENARIO", scenario);
        optionalValues.putInt("CHANNEL_OPTIONAL_BIZ_PROF_LATENCY_MAX", latencyMax);
        optionalValues.putInt("CHANNEL_OPTIONAL_BIZ_PROF_LATENCY_NORMAL", latencySuggest);
        optionalValues.putInt("CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_MIN", bandwidthMin);
        optionalValues.putInt("CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_NORMAL", bandwidthSuggest);
        optionalValues.putInt("CHANNEL_OPTIONAL_BIZ_CONNECTION_TYPE", linkChoice.getValue());
        // Link capability is written only when positive, so 0 or a negative value leaves any value
        // already in the Bundle unchanged.
        if (linkCapability > 0) {
            optionalValues.putInt("CHANNEL_OPTIONAL_LINK_CAPABILITY_FLAGS", linkCapability);
        }
    }

    /**
     * An empty scenario is accepted, but then both option-based attachTo methods skip attaching.
     */
    public BusinessProfile(@NonNull String targetScenario) {
        scenario = targetScenario;
    }

    /**
     * Summarises only the scenario: for prefix open and a Bundle holding scenario X the result is
     * "open scenario=X"; a missing scenario key gives "open scenario=", and an empty Bundle
     * returns a fixed message without the prefix.
     */
    @NonNull
    public static String getInfo(String prefix, @NonNull Bundle optionValues) {
        if (optionValues.isEmpty()) {
            return "OptionalValues is empty";
        }

        final String scenario = optionValues.getString("CHANNEL_OPTIONAL_BIZ_PROF_SCENARIO", "");
        return new StringBuilder(64).append(prefix)
            .append(" scenario=").append(scenario)
            .toString();
    }

    /**
     * Returns the raw int rather than a LinkChoice, so values outside the enum pass through
     * unchanged; a missing key gives 0.
     */
    public static int getLinkChoice(@NonNull Bundle optionValues) {
        return optionValues.getInt("CHANNEL_OPTIONAL_BIZ_CONNECTION_TYPE",
            LinkChoice.DEFAULT.getValue());
    }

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

    /**
     * Returns this so it can be chained with setLatency; nothing checks that suggest and min are
     * in any order.
     */
    @NonNull
    public BusinessProfile setBandwidth(int suggest, int min) {
        bandwidthSuggest = suggest;
        bandwidthMin = min;
        return this;
    }

    @NonNull
    public BusinessProfile setLatency(int suggest, int max) {
        latencySuggest = suggest;
        latencyMax = max;
        return this;
    }

    /**
     * Unlike the range setters, this and setLinkChoice return nothing and cannot be chained.
     */
    public void setLinkCapability(int linkCapability) {
        this.linkCapability = linkCapability;
    }

    public void setLinkChoice(LinkChoice linkChoice) {
        this.linkChoice = linkChoice;
    }

    @Override
    public String toString() {
        final StringBuilder build = new StringBuilder(128);
        build.append(getClass().getSimpleName())
            .append("@")
            .append(Integer.toHexString(hashCode()))
            .append(" scenario:").append(scenario);

        // Latency and bandwidth are printed only when a suggested latency above 0 is set; the
        // bandwidth values appear even when they are 0.
        if (latencySuggest > 0) {
            build.append(" latency(")
                .append(latencySuggest)
                .append(" ")
                .append(latencyMax)
                .append(")")
                .append(" bandwidth:")
                .append(bandwidthSuggest)
                .append(" ")
                .append(bandwidthMin)
                .append(")");
        }

        return build.toString();
    }

    /**
     * Each field stays at its default until set, and attachTo writes zeros as they are, except
     * linkCapability, which is skipped at 0.
     */
    private String scenario;
    private int linkCapability = 0;
    private int latencyMax = 0;
    private int latencySuggest = 0;
    private int bandwidthMin = 0;
    private int bandwidthSuggest = 0;
    private LinkChoice linkChoice = LinkChoice.DEFAULT;
}
