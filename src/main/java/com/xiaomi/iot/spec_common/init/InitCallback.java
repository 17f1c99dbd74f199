/*
 * Single-method callback that receives one untyped Object argument.
 */
package com.xiaomi.iot.spec_common.init;

public interface InitCallback {
    void accept(Object obj);
}
