/*
 * An immutable record of one connectivity setting: an int type, title, summary and parent type, a
 * string key and a priority. It can only be made through the nested builder, whose setters chain
 * and whose build() copies the builder's current values once. Later changes to the builder do not
 * reach a config that is already built.
 */
package com.miui.circulate.world.ui.connectivitysettings;

public class ConnectivityConfig {
    private final int type;
    private final int title;
    private final int summary;
    private final int parentType;
    private final String key;
    private final int priority;

    private ConnectivityConfig(ConnectivityConfigBuilder builder) {
        this.type = builder.type;
        this.title = builder.title;
        this.summary = builder.summary;
        // -1 is the builder's "not set" marker, so a config with no explicit parent becomes its
        // own parent: setType(3) with no setParentType gives getParentType() == 3, and
        // setParentType(-1) gives the same.
        this.parentType = builder.parentType != -1 ? builder.parentType : this.type;
        this.key = builder.key;
        this.priority = builder.priority;
    }

    public int getPriority() {
        return priority;
    }

    public int getTitle() {
        return title;
    }

    public int getSummary() {
        return summary;
    }

    public int getParentType() {
        return parentType;
    }

    public int getType() {
        return type;
    }


    public static class ConnectivityConfigBuilder {
        private int type;
        private int title;
        private int summary;
        /**
         * Starts at -1 so the ConnectivityConfig constructor can tell "never set" apart from a
         * real parent type and fall back to type.
         */
        private int parentType = -1;
        private String key;
        /**
         * Stays -1 when setPriority is never called; unlike parentType, no fallback replaces it.
         */
        private int priority = -1;

        /**
         * Each call makes a new config from the fields as they are now, so one builder can produce
         * several configs.
         */
        public ConnectivityConfig build() {
            return new ConnectivityConfig(this);
        }

        public ConnectivityConfigBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ConnectivityConfigBuilder setTitle(int title) {
            this.title = title;
            return this;
        }

        public ConnectivityConfigBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public ConnectivityConfigBuilder setSummary(int summary) {
            this.summary = summary;
            return this;
        }

        public ConnectivityConfigBuilder setParentType(int parentType) {
            this.parentType = parentType;
            return this;
        }

        public ConnectivityConfigBuilder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
