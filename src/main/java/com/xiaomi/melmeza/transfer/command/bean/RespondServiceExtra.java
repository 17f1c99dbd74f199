/*
 * Fieldless default that BeanFactory falls back to when no service is registered or the service's
 * factory method returns null.
 */
package com.xiaomi.melmeza.transfer.command.bean;

/**
 * 返回服务参数信息的父类
 */
public class RespondServiceExtra extends AbstractCommandBean {
    public RespondServiceExtra() {
    }
}
