/*
 * Server-side dispatcher that reads one request from iprot, chooses a MileRioService method by its
 * code (1 starts ringing with two string params, 2 stops, 3 reads status) and writes the reply to
 * oprot. Each known method's reply echoes the method code and carries a decimal "statusCode"
 * param. On any exception that param is ERROR and the exception follows it. The caller's id is set
 * only around the service call, and the transport is flushed in finally on both paths. Unknown
 * codes get an RpcException with no status param.
 */
package com.miui.circulate.milerio.api;

import com.miui.circulate.rpc.EmptySeqId;
import com.miui.circulate.rpc.Message;
import com.miui.circulate.rpc.Processor;
import com.miui.circulate.rpc.Protocol;
import com.miui.circulate.rpc.ProtocolReader;
import com.miui.circulate.rpc.RpcException;
import com.miui.circulate.rpc.RpcService;

public final class MileRioServiceProcessor extends Processor {
    private final MileRioService service;

    public MileRioServiceProcessor(MileRioService service) {
        this.service = service;
    }

    @Override
    public void process(Protocol iprot, Protocol oprot) {
        // The empty sequence id is filled by readMessageBegin, and the message then supplies the
        // caller's fromId used below.
        Message msg = new Message(new EmptySeqId());
        iprot.readMessageBegin(msg);
        int methodCode = iprot.readMethodCode();
        switch (methodCode) {
            case 1:
                try {
                    // Params are read by name in this order before the message end; "userName"
                    // becomes user and "deviceName" becomes id.
                    String user = ProtocolReader.readStringParam(iprot, "userName");
                    String id = ProtocolReader.readStringParam(iprot, "deviceName");
                    iprot.readMessageEnd();

                    // The calling id is set just before the service call and cleared in finally,
                    // whether the call succeeds or throws.
                    RpcService.setCallingId(msg.getFromId());
                    int returnStatus = this.service.startRingTheDevice(user, id);

                    oprot.writeMessageBegin();
                    oprot.writeMethodCode(methodCode);
                    // The int status is sent as text, so RINGING arrives as "100".
                    oprot.writeParams("statusCode", String.valueOf(returnStatus));
                    oprot.writeMessageEnd();
                } catch (Exception e) {
                    oprot.writeMessageBegin();
                    oprot.writeMethodCode(methodCode);
                    // ERROR is 200, so a failed call reports "200" followed by the serialized
                    // exception.
                    oprot.writeParams("statusCode", String.valueOf(MileRioService.StatusCode.ERROR));
                    oprot.writeException(e);
                    oprot.writeMessageEnd();
                    // handleException runs only after the error reply has been written.
                    this.handleException(e);
                } finally {
                    RpcService.setCallingId(null);
                    // Flushing in finally sends whichever reply was written, success or error.
                    oprot.getTransport().flush();
                }
                break;
            case 2:
                try {
                    iprot.readMessageEnd();

                    RpcService.setCallingId(msg.getFromId());
                    int returnStatus = this.service.stopTheRingingDevice();

                    oprot.writeMessageBegin();
                    oprot.writeMethodCode(methodCode);
                    oprot.writeParams("statusCode", String.valueOf(returnStatus));
                    oprot.writeMessageEnd();
                } catch (Exception e) {
                    oprot.writeMessageBegin();
                    oprot.writeMethodCode(methodCode);
                    oprot.writeParams("statusCode", String.valueOf(MileRioService.StatusCode.ERROR));
                    oprot.writeException(e);
                    oprot.writeMessageEnd();
                    this.handleException(e);
                } finally {
                    RpcService.setCallingId(null);
                    oprot.getTransport().flush();
                }
                break;
            case 3:
                try {
                    iprot.readMessageEnd();

                    RpcService.setCallingId(msg.getFromId());
                    int returnStatus = this.service.getDeviceStatus();

                    oprot.writeMessageBegin();
                    oprot.writeMethodCode(methodCode);
                    oprot.writeParams("statusCode", String.valueOf(returnStatus));
                    oprot.writeMessageEnd();
                } catch (Exception e) {
                    oprot.writeMessageBegin();
                    oprot.writeMethodCode(methodCode);
                    oprot.writeParams("statusCode", String.valueOf(MileRioService.StatusCode.ERROR));
                    oprot.writeException(e);
                    oprot.writeMessageEnd();
                    this.handleException(e);
                } finally {
                    RpcService.setCallingId(null);
                    oprot.getTransport().flush();
                }
                break;
            // Unlike the known methods, this reply has no statusCode param, only the wrapped
            // NoSuchMethodException naming the unknown code.
            default:
                oprot.writeMessageBegin();
                oprot.writeMethodCode(methodCode);
                RpcException e = new RpcException(new NoSuchMethodException("Method " + methodCode + " not found in MileRioService"));
                oprot.writeException(e);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                this.handleException(e);
        }

    }
}
