/*
 * Audio-type IDM service with two ways in: built by name it is a local service under a shared id
 * and SERVICE_TYPE, and built from a proto, as a Stub, it stands for a remote one.
 */
package com.xiaomi.melmeza.mylibrary;

import com.xiaomi.idm.api.IDMClient;
import com.xiaomi.idm.api.IDMService;
import com.xiaomi.idm.api.proto.IDMServiceProto;

import java.util.UUID;

public class IDMAudioService extends IDMService {

    /**
     * Generated once when the class is initialized, so every service built by name in one process
     * shares this id, and a new process gets a new one.
     */
    private static final String SERVICE_UUID = UUID.randomUUID().toString();

    protected IDMAudioService(IDMServiceProto.IDMService idmService) {
        super(idmService);
    }

    public IDMAudioService(String serviceName) {
        super(SERVICE_UUID, serviceName, DataModel.SERVICE_TYPE);
    }

    public abstract static class Skeleton extends IDMAudioService {
        public Skeleton(String serviceName) {
            super(serviceName);
        }

    }

    public static class Stub extends IDMAudioService {
        private IDMClient mIDMClient;

        //远程服务在本地的代理对象
        public Stub(IDMClient idmClient, IDMServiceProto.IDMService idmService) {
            super(idmService);
            mIDMClient = idmClient;
        }
    }


    /**
     * Neither Skeleton nor Stub overrides this, so every instance answers every request with null.
     */
    @Override
    public IDMServiceProto.IDMResponse request(IDMServiceProto.IDMRequest idmRequest) {
        //不处理请求
        return null;
    }
}
