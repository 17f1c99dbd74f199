/*
 * Registers no fields, so the default BeanFactory picks for unknown format types encodes as
 * nothing.
 */
package com.xiaomi.melmeza.transfer.command.bean;

/**
 * 服务格式信息，父类，视频或音频或图像
 */
public class ServiceFormatDesc extends AbstractCommandBean {
    public ServiceFormatDesc() {
    }
}
