/*
 * Names as one constant the service type string that the client code also writes out inline.
 */
package com.xiaomi.melmeza.paipai.client;

public class DataModel {
    public static final String SERVICE_TYPE = "urn:aiot-spec-v3:com.mi.idm:service:micast-tv:00017802:1.0";
}
