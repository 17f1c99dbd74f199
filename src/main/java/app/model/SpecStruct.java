package app.model;

/**
 * Base of the records read from a device's spec.
 */
public class SpecStruct {
}
