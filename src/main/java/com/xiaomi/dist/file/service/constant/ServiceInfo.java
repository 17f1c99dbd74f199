/*
 * Names of the RPC and channel services and their package. DeviceStateManager filters discovery on
 * the RPC name and this package.
 */
package com.xiaomi.dist.file.service.constant;

public class ServiceInfo {
    public static final String SERVICE_NAME_RPC = "DistributedFile";
    public static final String SERVICE_NAME_CHANNEL = "DistributedFileServer";
    public static final String PACKAGE_NAME = "com.drariro.service";
}
