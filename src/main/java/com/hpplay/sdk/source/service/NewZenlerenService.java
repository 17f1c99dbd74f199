package com.hpplay.sdk.source.service;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.player.BaseZenlerenPlayer;

/**
 * SLINK transport (a Zenleren entry whose extra "vv" is "2").
 * Stands in for the cast SDK's transport: no receiver is reached, so connect() fails through
 * the base class: reportFailure, then the failure listener (212011), then disconnect. No player
 * is built.
 */
public class NewZenlerenService extends ZenlerenService {
    private ZenlerenService.ConnectFailedListener connectFailedListener;

    @Override
    public void connect() {
        super.connect();
        reportFailure();
        if (connectFailedListener != null) {
            connectFailedListener.onConnectFailed(212011);
        }
        disconnect();
    }

    @Override
    public void reset() {
        disconnect();
    }

    @Override
    public int getProtocolType() {
        return 5;
    }

    @Override
    public BaseZenlerenPlayer getPlayer() {
        return null;
    }

    @Override
    public LelinkServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void setConnectFailedListener(ZenlerenService.ConnectFailedListener listener) {
        this.connectFailedListener = listener;
    }
}
