package com.xiaomi.melmeza.lyra.transfer.server;

import com.xiaomi.melmeza.lyra.transfer.LyraTransBeanBase;

/**
 * Parsed DATA_TYPE_SERVER_REQUEST_DISPLAY message: the server asks the client to start the display.
 */
public class ServerRequestDisplayData extends LyraTransBeanBase {
    /**
     * 拓展数据
     */
    private String extraData;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
