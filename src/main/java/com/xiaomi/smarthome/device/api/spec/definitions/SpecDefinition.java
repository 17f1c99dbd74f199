package com.xiaomi.smarthome.device.api.spec.definitions;

/**
 * A node of a device spec, known by its iid and type name. Children link up to their parent.
 */
public interface SpecDefinition {
    int getIid();

    String getTypeName();

    interface SpecChild extends SpecDefinition {
        SpecParent getParent();

        void setParent(SpecParent parent);
    }

    interface SpecParent extends SpecDefinition {
    }
}
