/*
 * Holds one action's name and its argument list. Callers fill the live list returned by
 * getArgumentList, then find arguments by name, ignoring case, to set their values.
 */
package com.drariro.dlna.protocol.upnp.xml.sdd;

import java.util.ArrayList;

public class ActionInfo {

    private String mName = null;
    private ArrayList<ArgumentInfo> mArgumentList = new ArrayList<ArgumentInfo>();

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<ArgumentInfo> getArgumentList() {
        return mArgumentList;
    }

    /**
     * Returns the first non-null entry whose name matches ignoring case, so the earliest duplicate
     * wins; returns null if none matches.
     */
    public ArgumentInfo getArgumentInfo(String argument) {
        for (int n = 0; n < mArgumentList.size(); n++) {
            ArgumentInfo info = mArgumentList.get(n);
            if (info != null) {
                if (argument.equalsIgnoreCase(info.getName())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Returns false when no argument has that name.
     */
    public boolean setArgumentValue(String name, String value) {
        ArgumentInfo arg = getArgumentInfo(name);
        if (arg == null) {
            return false;
        }
        arg.setValue(value);
        return true;
    }

}
