/*
 * Reports the interconnection consent setting from Settings.Secure only once: the first call sets
 * a secure "read" flag to 1 and returns whether consent equals 1, and any later call returns false
 * while that flag stays 1. The two CirculateClient extensions pass fixed arguments to
 * isAgreePrivacy and convert the result to a CompletableFuture.
 */
package com.miui.circulate.world.utils

import android.content.Context
import android.provider.Settings
import com.miui.circulate.api.log.Logger
import com.miui.circulate.api.service.CirculateClient
import java.util.concurrent.CompletableFuture

const val TAG = "CTAHelper"

private const val SETTINGS_INTERCONNECTION_SERVICE = "interconnection_service"
private const val SETTINGS_INTERCONNECTION_SERVICE_SMARTHUB_READ =
    "interconnection_service_smarthub_read"

fun isInterconnectionCTAChecked(ctx: Context): Boolean {
    return if (isInterconnectionCTAUsed(ctx)) {
        Logger.i(TAG, "$SETTINGS_INTERCONNECTION_SERVICE_SMARTHUB_READ has been used")
        false
    } else {
        Logger.i(TAG, "mark $SETTINGS_INTERCONNECTION_SERVICE_SMARTHUB_READ used")
        // The read flag is written before consent is read, so even a call that finds consent 0
        // uses up the one read.
        markInterconnectionCTAUsed(ctx)
        // A missing setting defaults to 0 and counts as not consented.
        val cta = Settings.Secure.getInt(
            ctx.contentResolver,
            SETTINGS_INTERCONNECTION_SERVICE,
            0
        )
        Logger.i(TAG, "interconnection cta: $cta")
        cta == 1
    }
}

private fun isInterconnectionCTAUsed(ctx: Context): Boolean {
    val cta = Settings.Secure.getInt(
        ctx.contentResolver,
        SETTINGS_INTERCONNECTION_SERVICE_SMARTHUB_READ,
        0
    )
    return cta == 1
}

private fun markInterconnectionCTAUsed(ctx: Context) {
    Settings.Secure.putInt(ctx.contentResolver, SETTINGS_INTERCONNECTION_SERVICE_SMARTHUB_READ, 1)
}

fun CirculateClient.isSelmeLinAgreePrivacy(): CompletableFuture<Boolean> {
    return isAgreePrivacy(196608).convertToCompletableFuture()
}

fun CirculateClient.isDrariRoAgreePrivacy(): CompletableFuture<Boolean> {
    return isAgreePrivacy(262144).convertToCompletableFuture()
}
