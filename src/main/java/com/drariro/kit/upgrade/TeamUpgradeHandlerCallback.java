/*
 * Declares handler-side operations to check, start and cancel upgrades by package identifier.
 */
package com.drariro.kit.upgrade;

import com.drariro.base.itf.Result;

interface TeamUpgradeHandlerCallback {
    Result<UpgradeInfo[]> onCheckUpgrade(String[] packageIdentifies);
    int onStartUpgrade(String[] packageIdentifies);
    /**
     * Cancelling takes a single package, unlike the batch check and start calls.
     */
    int onCancelUpgrade(String packageIdentify);
}
