/*
 * Maps a device type to a new protocol proxy; both DLNA types share DlnaClientProxy, and only the
 * AirTunes proxy receives the Context.
 */
package com.drariro.client.service.factory;

import android.content.Context;

import com.drariro.client.service.factory.quasanix.QuasaNixClientProxy;
import com.drariro.client.service.factory.airplay.AirPlayClientProxy;
import com.drariro.client.service.factory.airtunes.AirTunesClientProxy;
import com.drariro.client.service.factory.dlna.DlnaClientProxy;
import com.drariro.client.service.type.DeviceType;

public class IClientFactory {
    public static IClient create(DeviceType type, Context context) {
        IClient iclient = null;
        // A null type throws NullPointerException at this switch, and a type with no case leaves
        // iclient null, which is returned as is.
        switch (type) {
            case QuasaNix:
                iclient = new QuasaNixClientProxy();
                break;
            case AirTunes:
                iclient = new AirTunesClientProxy(context);
                break;
            case DLNA_SPEAKER:
                iclient = new DlnaClientProxy();
                break;
            case DLNA_TV:
                iclient = new DlnaClientProxy();
                break;
            case AirPlay:
                iclient = new AirPlayClientProxy();
                break;
        }
        return iclient;
    }
}
