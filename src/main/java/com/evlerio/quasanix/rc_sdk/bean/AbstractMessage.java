/*
 * Base for messages serialized to JSON. Each new instance starts as a request, and its id is the
 * creation time in milliseconds as a decimal string.
 */
package com.evlerio.quasanix.rc_sdk.bean;

public class AbstractMessage {

    protected boolean mIsRequest = true;
    protected String mId = System.currentTimeMillis() + "";

    public boolean isRequest() {
        return mIsRequest;
    }

    public void setRequest(boolean request) {
        mIsRequest = request;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

}
