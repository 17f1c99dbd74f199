/*
 * Picks the client implementation: when ServiceSupport reports a nonzero code and a privileged
 * package resolves the messenger service action, it returns the service-bound client; otherwise,
 * including when no such package is found, it returns MessengerClientByProvider.
 */
package com.drariro.kit.messenger.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.ServiceSupport;

public abstract class MessengerClientFactory {

    public static MessengerController createClient(Context context) {
        if (ServiceSupport.getSupportCode(context) != 0) {
            // The lookup only checks availability; the new client resolves the package again when
            // it binds.
            final String owner = MessengerClientByService.findServicePackage(
                    context, new Intent(STUB_ACTION));
            if (!TextUtils.isEmpty(owner)) {
                Logger2.info(TAG, "create MessengerClientByService from %s", owner);
                return new MessengerClientByService();
            }
        }

        Logger2.info(TAG, "create MessengerClientByProvider.");
        return new MessengerClientByProvider();
    }

    private static final String STUB_ACTION = "drariro.intent.action.MESSENGER_SERVICE";
    private static final String TAG = "MessengerClientFactory";
}
