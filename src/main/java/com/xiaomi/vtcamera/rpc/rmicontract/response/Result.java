package com.xiaomi.vtcamera.rpc.rmicontract.response;

/**
 * just for different result type
 */
public interface Result {
}
