/*
 * Carries a parsed command message: an integer command value plus an extra string, on top of the
 * device id it inherits from LyraTransBeanBase.
 */
package com.xiaomi.melmeza.lyra.transfer;

public class CmdData extends LyraTransBeanBase {
    /**
     * 命令值
     */
    private int cmd;

    /**
     * 命令携带的其他数据
     */
    private String extraData;

    public int getCmd() {
        return cmd;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
