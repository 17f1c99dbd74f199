/*
 * Describes one service state variable: its name, a data type mapped from a type string, and a
 * list of allowed values. Callers fill that list through the live reference that
 * getAllowedValueList returns.
 */
package com.drariro.dlna.protocol.upnp.xml.sdd;

import java.util.ArrayList;

public class StateVariableInfo {

    private static final String DATATYPE_INT16 = "i2";

    private static final String DATATYPE_UINT16 = "ui2";

    private static final String DATATYPE_INT32 = "i4";

    private static final String DATATYPE_UINT32 = "ui4";

    private static final String DATATYPE_STRING = "string";
    
    private static final String DATATYPE_BOOLEAN = "boolean";

    /**
     * This enum is package-private, so code outside this package cannot refer to the type by name.
     */
    enum DataType {
        Unknown,
        Int16,
        Uint16,
        Int32,
        Uint32,
        String,
        Boolean,
    }

    private String mName;
    private DataType mDataType;
    /**
     * Created empty in the constructor, so getAllowedValueList never returns null; an empty list
     * means no allowed values were recorded.
     */
    private ArrayList<String> mAllowedValueList;

    public StateVariableInfo() {
        mName = null;
        mDataType = DataType.Unknown;
        mAllowedValueList = new ArrayList<String>();
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Matches each known tag ignoring case, so "UI4" gives Uint32. Null or an unlisted tag leaves
     * the current type unchanged, which is Unknown by default.
     */
    public void setDataType(String datatype) {
        if (datatype == null) {
            return;
        }
        if (datatype.equalsIgnoreCase(DATATYPE_INT16)) {
            mDataType = DataType.Int16;
        }
        else if (datatype.equalsIgnoreCase(DATATYPE_UINT16)) {
            mDataType = DataType.Uint16;
        }
        else if (datatype.equalsIgnoreCase(DATATYPE_INT32)) {
            mDataType = DataType.Int32;
        }
        else if (datatype.equalsIgnoreCase(DATATYPE_UINT32)) {
            mDataType = DataType.Uint32;
        }
        else if (datatype.equalsIgnoreCase(DATATYPE_STRING)) {
            mDataType = DataType.String;
        }
        else if (datatype.equalsIgnoreCase(DATATYPE_BOOLEAN)) {
            mDataType = DataType.Boolean;
        }
    }

    public DataType getDataType() {
        return mDataType;
    }

    public ArrayList<String> getAllowedValueList() {
        return mAllowedValueList;
    }

}
