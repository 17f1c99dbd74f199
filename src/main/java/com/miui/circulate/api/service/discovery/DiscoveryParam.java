/*
 * Holds a discovery request assembled by Builder: the builder takes the protocol types passed to
 * its constructor plus a discovery-type bit mask, and create() copies both into the public fields
 * of a new DiscoveryParam.
 */
package com.miui.circulate.api.service.discovery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoveryParam {
    public List<Integer> protocolTypes;
    public int discoveryTypes;

    private DiscoveryParam(Builder builder) {
        protocolTypes = builder.protocolTypes;
        discoveryTypes = builder.discoveryTypes;
    }

    public static class Builder {
        private List<Integer> protocolTypes;
        private int discoveryTypes;

        public Builder(Integer... protocolTypes) {
            // Wrapping the varargs in a new ArrayList gives a resizable list that is separate from
            // the caller's array.
            this.protocolTypes = new ArrayList<>(Arrays.asList(protocolTypes));
        }

        public Builder setDiscoveryTypes(int discoveryTypes) {
            this.discoveryTypes = discoveryTypes;
            return this;
        }

        /**
         * ORs the flag into the mask, so add(1) then add(4) yields 5; setDiscoveryTypes instead
         * replaces the whole mask.
         */
        public Builder addDiscoveryType(int discoveryType) {
            this.discoveryTypes |= discoveryType;
            return this;
        }

        public DiscoveryParam create() {
            return new DiscoveryParam(this);
        }
    }
}
