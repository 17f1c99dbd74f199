/*
 * Contract for a live connection: its channel, its service, the remote device, and a way to close
 * it.
 */
package com.xiaomi.melmeza;

import com.xiaomi.melmeza.lyra.channel.MelmeZaConnChannel;
import com.xiaomi.melmeza.service.IMelmeZaService;

public interface IMelmeZaConnection {

    MelmeZaConnChannel getConnChannel();

    IMelmeZaService getService();

    MelmeZaDevice getConnectionDevice();

    void disconnect();

}
