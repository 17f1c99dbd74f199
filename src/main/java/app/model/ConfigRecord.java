/*
 * Plain SpecStruct record holding a name, an integer code and detail text.
 */
package app.model;

public class ConfigRecord extends SpecStruct{

    public String name;
    public int    code;
    public String detail;
}
