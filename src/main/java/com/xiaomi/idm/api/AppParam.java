/*
 * Holds a request's application parameters and converts them to protobuf; basicConfirm defaults to
 * 0 and is set fluently.
 */
package com.xiaomi.idm.api;

import androidx.annotation.NonNull;

import com.xiaomi.idm.api.proto.IDMServiceProto;

public class AppParam {
    int basicConfirm = 0;

    public AppParam basicConfirm(int basicConfirm) {
        this.basicConfirm = basicConfirm;
        return this;
    }

    /**
     * Builds a new message on each call, so later changes to the field do not affect messages
     * already built.
     */
    public IDMServiceProto.AppParam getAppParamProto() {
        return IDMServiceProto.AppParam.newBuilder()
                .setBasicConfirm(basicConfirm)
                .build();
    }

    @NonNull
    @Override
    public String toString() {
        return "AppAParam:" +
                "{\nbasicConfirm[" + basicConfirm + "]}";
    }
}
