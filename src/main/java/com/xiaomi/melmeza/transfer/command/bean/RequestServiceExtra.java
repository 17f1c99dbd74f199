/*
 * Fieldless default that BeanFactory returns when no registered service supplies its own subclass.
 */
package com.xiaomi.melmeza.transfer.command.bean;

/**
 * 请求服务参数信息的父类
 */
public class RequestServiceExtra extends AbstractCommandBean {
    public RequestServiceExtra() {
    }
}
