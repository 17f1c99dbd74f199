/*
 * Carries a parsed history-playback command: a numeric data type and a string value, on top of the
 * device id inherited from LyraTransBeanBase.
 */
package com.xiaomi.melmeza.lyra.transfer;

/**
 * 发送历史播放数据命令
 */
public class HistoryCmdData extends LyraTransBeanBase {

    /**
     * 历史播放数据命令类型
     */
    private int dataType;
    /**
     * 历史播放数据命令的具体值
     */
    private String dataValue;


    /**
     * Parsed with Integer.parseInt, so a message missing this key never reaches the bean.
     */
    public int getDataType() {
        return dataType;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
