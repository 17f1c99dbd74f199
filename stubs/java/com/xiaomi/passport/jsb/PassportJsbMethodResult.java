// Stand-in for the vendor account SDK (passport): the value a JS bridge method returns to the page.
package com.xiaomi.passport.jsb;

import org.json.JSONObject;

public class PassportJsbMethodResult {
    private final Object mResult;

    public PassportJsbMethodResult(boolean result) {
        mResult = result;
    }

    public PassportJsbMethodResult(JSONObject result) {
        mResult = result;
    }

    public Object getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return String.valueOf(mResult);
    }
}
