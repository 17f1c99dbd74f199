/*
 * Builds IDMResponse protobuf messages; every overload funnels into the four-argument form with a
 * code, a message, a request and a payload.
 */
package com.xiaomi.idm.api;

import com.google.protobuf.ByteString;
import com.xiaomi.idm.api.proto.IDMServiceProto.IDMRequest;
import com.xiaomi.idm.api.proto.IDMServiceProto.IDMResponse;
import com.xiaomi.idm.constant.ResponseCode.RequestCode;

public class ResponseHelper {
    /**
     * Takes the message text for the numeric code from RequestCode.getResponseMsg.
     */
    public static IDMResponse buildResponse(int code) {
        return buildResponse(code, RequestCode.getResponseMsg(code));
    }

    public static IDMResponse buildResponse(RequestCode code) {
        return buildResponse(code.getCode(), code.getMsg());
    }

    public static IDMResponse buildResponse(int code, String msg) {
        return buildResponse(code, msg, null, null);
    }

    public static IDMResponse buildResponse(int code, IDMRequest request, byte[] response) {
        return buildResponse(code, RequestCode.getResponseMsg(code), request, response);
    }

    public static IDMResponse buildResponse(RequestCode code, IDMRequest request, byte[] response) {
        return buildResponse(code.getCode(), code.getMsg(), request, response);
    }

    /**
     * Uses the success code with a null message, so the response message is empty rather than the
     * success text.
     */
    public static IDMResponse buildResponse(IDMRequest request, byte[] response) {
        return buildResponse(RequestCode.REQUEST_SUCCEED.getCode(), null, request, response);
    }

    /**
     * Replaces nulls before building: a null message becomes an empty string; a null request gives
     * empty request, service and client ids; a null payload becomes an empty byte string. For
     * example, buildResponse(code, msg) yields a response whose ids and payload are all empty. The
     * payload array is copied into the message.
     */
    public static IDMResponse buildResponse(int code, String msg, IDMRequest request, byte[] response) {
        String responseMsg = msg == null ? "" : msg;
        String requestId = request == null ? "" : request.getRequestId();
        String serviceId = request == null ? "" : request.getServiceId();
        String clientId = request == null ? "" : request.getClientId();
        byte[] responseData = response == null ? new byte[0] : response;
        return IDMResponse.newBuilder()
                .setCode(code)
                .setMsg(responseMsg)
                .setRequestId(requestId)
                .setServiceId(serviceId)
                .setClientId(clientId)
                .setResponse(ByteString.copyFrom(responseData))
                .build();
    }
}
