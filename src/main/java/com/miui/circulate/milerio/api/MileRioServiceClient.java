/*
 * Client side of a ring-device RPC service: each of the three calls encodes a request on the
 * output protocol, flushes it, then decodes the reply from the input protocol. The Message
 * returned by writeMessageEnd is handed to readMessageBegin, so the write side must finish before
 * the read side starts. Both protocols come from ClientBase and are shared by every call on this
 * instance. Every failure leaves as an RpcException.
 */
package com.miui.circulate.milerio.api;


import com.miui.circulate.rpc.ClientBase;
import com.miui.circulate.rpc.Message;
import com.miui.circulate.rpc.Protocol;
import com.miui.circulate.rpc.ProtocolReader;
import com.miui.circulate.rpc.RpcException;
import app.rpc.server.RpcLog;

/**
 * Each call runs the same round trip: begin, write method code and params, take the message, flush,
 * send, read statusCode, finish.
 */
public final class MileRioServiceClient
        extends ClientBase
        implements MileRioService {
    /**
     * Both protocols go to ClientBase; the methods below reach them only through getOprot and
     * getIprot.
     */
    public MileRioServiceClient(Protocol param1Protocol1, Protocol param1Protocol2) {
        super(param1Protocol1, param1Protocol2);
    }

    @Override
    public int getDeviceStatus() {
        try {
            Protocol localProtocol1 = getOprot();
            localProtocol1.writeMessageBegin();
            // Method codes differ per call: 3 here, 2 for stopTheRingingDevice, 1 for startRingTheDevice.
            localProtocol1.writeMethodCode(3);
            Message localMessage = localProtocol1.writeMessageEnd();
            localProtocol1.getTransport().flush();
            Protocol localProtocol2 = getIprot();
            localProtocol2.readMessageBegin(localMessage);
            // The reply's statusCode param becomes the return value; 200 is passed to
            // readIntegerParam as its third argument.
            int i = ProtocolReader.readIntegerParam(localProtocol2, "statusCode", 200);
            // An exception string in the reply does not abort the call: it is logged under the
            // method name and the status code is still returned.
            String str = localProtocol2.readException();
            // Logging is skipped when the exception text is null or empty.
            if ((str != null) && (!str.isEmpty())) {
                RpcLog.log("getDeviceStatus", str);
            }
            // readMessageEnd() runs only on success; any exception leaves it uncalled.
            localProtocol2.readMessageEnd();
            return i;
        } catch (Exception localException) {
            // An RpcException is rethrown as is so it is not wrapped twice; any other exception,
            // including a transport flush failure, is wrapped in a new RpcException.
            if ((localException instanceof RpcException)) {
                throw ((RpcException) localException);
            }
            throw new RpcException(localException);
        }
    }

    @Override
    public int stopTheRingingDevice() {
        try {
            Protocol localProtocol1 = getOprot();
            localProtocol1.writeMessageBegin();
            localProtocol1.writeMethodCode(2);
            Message localMessage = localProtocol1.writeMessageEnd();
            localProtocol1.getTransport().flush();
            Protocol localProtocol2 = getIprot();
            localProtocol2.readMessageBegin(localMessage);
            int i = ProtocolReader.readIntegerParam(localProtocol2, "statusCode", 200);
            String str = localProtocol2.readException();
            if ((str != null) && (!str.isEmpty())) {
                RpcLog.log("stopTheRingingDevice", str);
            }
            localProtocol2.readMessageEnd();
            return i;
        } catch (Exception localException) {
            if ((localException instanceof RpcException)) {
                throw ((RpcException) localException);
            }
            throw new RpcException(localException);
        }
    }

    @Override
    public int startRingTheDevice(String paramString1, String paramString2) {
        try {
            Protocol localProtocol1 = getOprot();
            localProtocol1.writeMessageBegin();
            localProtocol1.writeMethodCode(1);
            // The two arguments travel as params and are written before the message is taken.
            localProtocol1.writeParams("userName", paramString1);
            localProtocol1.writeParams("deviceName", paramString2);
            Message localMessage = localProtocol1.writeMessageEnd();
            localProtocol1.getTransport().flush();
            Protocol localProtocol2 = getIprot();
            localProtocol2.readMessageBegin(localMessage);
            int i = ProtocolReader.readIntegerParam(localProtocol2, "statusCode", 200);
            String str = localProtocol2.readException();
            if ((str != null) && (!str.isEmpty())) {
                RpcLog.log("startRingTheDevice", str);
            }
            localProtocol2.readMessageEnd();
            return i;
        } catch (Exception localException) {
            if ((localException instanceof RpcException)) {
                throw ((RpcException) localException);
            }
            throw new RpcException(localException);
        }
    }
}
