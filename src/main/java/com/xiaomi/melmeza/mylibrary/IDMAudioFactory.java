/*
 * Turns a remote IDM service description into a local proxy: a proto whose type equals
 * DataModel.SERVICE_TYPE becomes an IDMAudioService.Stub bound to the given client.
 */
package com.xiaomi.melmeza.mylibrary;

import com.xiaomi.idm.api.IDMClient;
import com.xiaomi.idm.api.IDMService;
import com.xiaomi.idm.api.IIDMServiceFactory;
import com.xiaomi.idm.api.proto.IDMServiceProto;

/**
 * 实现IIDMServiceFactory接口，创建对外提供的IDM服务，这里就是IDMAudioService实例
 */


public class IDMAudioFactory implements IIDMServiceFactory {
    @Override
    public IDMService createIdmService(IDMClient idmClient, IDMServiceProto.IDMService idmService) {
        // 只为当前支持的service type创建IDMAudioService.Stub实例
        if (idmService != null
                && DataModel.SERVICE_TYPE.equals(idmService.getType())) {
            return new IDMAudioService.Stub(idmClient, idmService);
        }
        // A null proto or any other type yields null, so no service is made for it.
        return null;
    }
}
