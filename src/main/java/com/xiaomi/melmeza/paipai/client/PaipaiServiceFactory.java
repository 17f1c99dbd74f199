/*
 * Lets IDMClient turn a discovered service description into a MiCastTvService.Stub when its type
 * matches, and into null otherwise.
 */
package com.xiaomi.melmeza.paipai.client;

import com.xiaomi.idm.api.IDMClient;
import com.xiaomi.idm.api.IDMService;
import com.xiaomi.idm.api.IIDMServiceFactory;
import com.xiaomi.idm.api.proto.IDMServiceProto;

public class PaipaiServiceFactory implements IIDMServiceFactory {
    @Override
    public IDMService createIdmService(IDMClient idmClient, IDMServiceProto.IDMService idmServiceProto) {
        // Matching uses endsWith, so any type with this string as its suffix passes; a null proto
        // yields null.
        if (idmServiceProto == null || !idmServiceProto.getType().endsWith("urn:aiot-spec-v3:com.mi.idm:service:micast-tv:00017802:1.0")) {
            return null;
        }
        return new MiCastTvService.Stub(idmClient, idmServiceProto);
    }
}
