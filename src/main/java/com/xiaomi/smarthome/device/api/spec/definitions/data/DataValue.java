package com.xiaomi.smarthome.device.api.spec.definitions.data;

/**
 * A value of a spec property, as ConstraintValue.validate takes it.
 */
public class DataValue {
}
