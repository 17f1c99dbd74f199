/*
 * Describes one service kind: factories for its request and response extra beans, plus the play
 * type, service type and ServiceInfo it advertises.
 */
package com.xiaomi.melmeza.service;

import com.xiaomi.melmeza.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;
import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;

public interface IMelmeZaService<Q extends RequestServiceExtra, P extends RespondServiceExtra> {
    Q newRequestServiceExtraInstance();

    P newRespondServiceExtraInstance();

    int getPlayType();

    ServiceInfo getServiceInfo();

    int getServiceType();
}
