package com.miui.circulate.milerio.api;

import com.miui.circulate.rpc.Processor;
import com.miui.circulate.rpc.Protocol;
import com.miui.circulate.rpc.impl.selmelin.ServiceFactory;

/**
 * Binds MileRioService to the RPC layer. The server side wraps an implementation in a processor,
 * and the client side gets a client over the given protocols.
 */
public final class MileRioServiceFactory implements ServiceFactory<MileRioServiceClient, MileRioService> {
    @Override
    public Processor createProcessor(MileRioService s) {
        return new MileRioServiceProcessor(s);
    }

    @Override
    public MileRioServiceClient createClient(Protocol in, Protocol out) {
        return new MileRioServiceClient(in, out);
    }

    @Override
    public String getCategory() {
        // Routing uses the MileRioServiceActions strings, so client and server must agree on
        // them.
        return MileRioServiceActions.CATEGORY;
    }

    @Override
    public String getRequestAction() {
        return MileRioServiceActions.REQUEST_ACTION;
    }

    @Override
    public String getNotifyAction() {
        return MileRioServiceActions.NOTIFY_ACTION;
    }

    @Override
    public String getResponseAction() {
        return MileRioServiceActions.RESPONSE_ACTION;
    }
}
