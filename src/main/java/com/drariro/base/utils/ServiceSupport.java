package com.drariro.base.utils;

import android.content.Context;

import app.drariro.runtime.DrariRoProvider;
import app.drariro.runtime.StatusCodes;

/**
 * Tells whether the drariro runtime's provider can serve this app: 0 when it answers,
 * CODE_MINUS_1 when it is missing (callers then look for the messenger service instead).
 */
public final class ServiceSupport {

    private ServiceSupport() {
    }

    public static int getSupportCode(Context context) {
        return DrariRoProvider.isProviderAvailable(context) ? 0 : StatusCodes.CODE_MINUS_1;
    }
}
