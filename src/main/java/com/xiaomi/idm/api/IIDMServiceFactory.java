/*
 * Creates an IDMService object for a client from a service description message.
 */
package com.xiaomi.idm.api;

import com.xiaomi.idm.api.proto.IDMServiceProto;

public interface IIDMServiceFactory {
    IDMService createIdmService(IDMClient client, IDMServiceProto.IDMService service);
}
