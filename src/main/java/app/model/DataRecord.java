/*
 * SpecStruct record that pairs a name with an untyped map of data.
 */
package app.model;

import java.util.Map;

public class DataRecord extends SpecStruct {

    public Map data;

    public String name;
}
