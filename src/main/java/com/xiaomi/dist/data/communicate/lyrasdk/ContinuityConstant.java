/*
 * Fixed identifiers of this service on the continuity platform; SERVICE_ID is used for NetBus
 * registration and advertising, and getServiceName builds a new ServiceName on each call.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

import com.xiaomi.continuity.ServiceName;

public class ContinuityConstant {
    // p2p service信息
    public static final String SERVICE_ID = "00470626";
    public static final String SERVICE_NAME = "DistDatabaseService";
    public static final String APP_PACKAGE = "com.drariro.service";

    public static ServiceName getServiceName() {
        return new ServiceName(APP_PACKAGE, SERVICE_NAME);
    }
}
