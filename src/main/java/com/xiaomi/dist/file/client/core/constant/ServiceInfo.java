/*
 * Service, channel and package name constants; DeviceOnlineHelper builds its service filter from
 * two of them.
 */
package com.xiaomi.dist.file.client.core.constant;

public class ServiceInfo {
    public static final String SERVICE_NAME = "DistributedFile";
    public static final String SERVICE_NAME_CHANNEL = "DistributedFileServer";
    public static final String PACKAGE_NAME = "com.drariro.service";
}
