/*
 * Read-only view of a service's identity, metadata, endpoint and protobuf form, implemented by
 * IDMService.
 */
package com.xiaomi.idm.api;

import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.bean.EndPoint;

public interface IIDMService {
    public byte[] getAppData();
    public EndPoint getEndpoint();
    public IDMServiceProto.IDMService getIDMServiceProto();
    public String getName();
    public String getServiceId();
    public String getType();
}
