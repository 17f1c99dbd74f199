package com.miui.circulate.milerio.api;

import java.util.concurrent.TimeoutException;

import rpc.Message;
import app.rpc.server.ProcessorException;
import app.rpc.server.Protocol;
import app.rpc.server.ProtocolHeaders;
import app.rpc.server.ProtocolPair;
import app.rpc.server.RpcLog;
import service.AnalyticsReporter;

/**
 * Each call runs the same round trip: begin, set timeout and headers, take the message, flush,
 * send, read statusCode, finish.
 */
public final class MileRioServiceClient
        extends ProtocolPair
        implements AnalyticsReporter {
    public MileRioServiceClient(Protocol param1Protocol1, Protocol param1Protocol2) {
        super(param1Protocol1, param1Protocol2);
    }

    @Override
    public int queryDeviceStatus()
            throws TimeoutException {
        try {
            Protocol localProtocol1 = getOutputProtocol();
            localProtocol1.begin();
            // Timeouts differ per call: 3 here, 2 for stopRinging, 1 for startRinging.
            localProtocol1.setTimeout(3);
            Message localMessage = localProtocol1.getMessage();
            // The output transport is flushed before the message is handed to the input protocol.
            localProtocol1.getTransport().flush();
            Protocol localProtocol2 = getInputProtocol();
            localProtocol2.send(localMessage);
            int i = ProtocolHeaders.readIntHeader(localProtocol2, "statusCode", 200);
            String str = localProtocol2.getMethodName();
            // Logging is skipped when the method name is null or empty.
            if ((str != null) && (!str.isEmpty())) {
                RpcLog.log("getDeviceStatus", str);
            }
            // finish() runs only on success; any exception leaves it uncalled.
            localProtocol2.finish();
            return i;
        } catch (Exception localException) {
            if ((localException instanceof ProcessorException)) {
                throw ((ProcessorException) localException);
            }
            throw new ProcessorException(localException);
        }
    }

    @Override
    public int stopRinging()
            throws TimeoutException {
        try {
            Protocol localProtocol1 = getOutputProtocol();
            localProtocol1.begin();
            localProtocol1.setTimeout(2);
            Message localMessage = localProtocol1.getMessage();
            localProtocol1.getTransport().flush();
            Protocol localProtocol2 = getInputProtocol();
            localProtocol2.send(localMessage);
            int i = ProtocolHeaders.readIntHeader(localProtocol2, "statusCode", 200);
            String str = localProtocol2.getMethodName();
            if ((str != null) && (!str.isEmpty())) {
                RpcLog.log("stopTheRingingDevice", str);
            }
            localProtocol2.finish();
            return i;
        } catch (Exception localException) {
            if ((localException instanceof ProcessorException)) {
                throw ((ProcessorException) localException);
            }
            throw new ProcessorException(localException);
        }
    }

    @Override
    public int startRinging(String paramString1, String paramString2)
            throws TimeoutException {
        try {
            Protocol localProtocol1 = getOutputProtocol();
            localProtocol1.begin();
            localProtocol1.setTimeout(1);
            // The two arguments travel as headers and are set before the message is taken.
            localProtocol1.setHeader("userName", paramString1);
            localProtocol1.setHeader("deviceName", paramString2);
            Message localMessage = localProtocol1.getMessage();
            localProtocol1.getTransport().flush();
            Protocol localProtocol2 = getInputProtocol();
            localProtocol2.send(localMessage);
            int i = ProtocolHeaders.readIntHeader(localProtocol2, "statusCode", 200);
            String str = localProtocol2.getMethodName();
            if ((str != null) && (!str.isEmpty())) {
                RpcLog.log("startRingTheDevice", str);
            }
            localProtocol2.finish();
            return i;
        } catch (Exception localException) {
            if ((localException instanceof ProcessorException)) {
                throw ((ProcessorException) localException);
            }
            throw new ProcessorException(localException);
        }
    }
}
