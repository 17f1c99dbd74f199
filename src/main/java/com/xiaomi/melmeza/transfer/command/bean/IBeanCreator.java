/*
 * Callback that supplies a new bean of type T to fields that hold nested beans.
 */
package com.xiaomi.melmeza.transfer.command.bean;

public interface IBeanCreator<T extends AbstractCommandBean> {
    T onCreateBean();
}
