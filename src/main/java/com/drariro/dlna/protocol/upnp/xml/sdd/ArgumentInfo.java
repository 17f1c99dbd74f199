/*
 * Describes one action argument: its name, its direction, its related state variable and a value
 * set at run time. The direction string is mapped to an enum, and once set the value is never
 * null.
 */
package com.drariro.dlna.protocol.upnp.xml.sdd;

public class ArgumentInfo {

    private static final String DIRECTION_IN = "in";

    private static final String DIRECTION_OUT = "out";

    public static enum Direction {
        Unknown,
        IN,
        OUT,
    }

    private String mName = null;
    private String mValue = null;
    private Direction mDirection = Direction.Unknown;
    private String mRelatedStateVariable = null;

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Matches "in" or "out" ignoring case. Null or any other text leaves the previous direction
     * unchanged, which is Unknown by default.
     */
    public void setDirection(String direction) {
        if (direction == null) {
            return;
        }
        if (direction.equalsIgnoreCase(DIRECTION_IN)) {
            mDirection = Direction.IN;
        } else if (direction.equalsIgnoreCase(DIRECTION_OUT)) {
            mDirection = Direction.OUT;
        }
    }

    public Direction getDirection() {
        return mDirection;
    }

    public void setRelated(String name) {
        mRelatedStateVariable = name;
    }

    public String getRelated() {
        return mRelatedStateVariable;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Null is stored as the empty string, so getValue returns null only before the first call.
     */
    public void setValue(String value) {
        if (value == null) {
            mValue = "";
        } else {
            mValue = value;
        }
    }

}
