package com.xiaomi.mis.sdk;

import android.os.RemoteException;
import com.miui.circulate.log.Logger;

/**
 * Binder callback for a property-change report. Both outcomes are only logged under the "MisSpec"
 * tag, keyed by the property description.
 */
class PropertiesChangedReportListener extends ISpecReportListener.Stub {
    ReportController this$0;
    ReportListener val$listener;
    final /* synthetic */ String val$propertyDescription;

    /**
     * Only the description is stored, because it is the one value the callbacks read.
     */
    PropertiesChangedReportListener(ReportController reportController, ReportListener reportListener, String propertyDescription) {
        this.val$propertyDescription = propertyDescription;
    }

    public void onSuccess() throws RemoteException {
        Logger.log("MisSpec", String.format("propertiesChanged onSuccess propertyDescription : %s", new Object[]{this.val$propertyDescription}));
    }

    public void onFail(int code, String reason) throws RemoteException {
        Logger.log("MisSpec", String.format("propertiesChanged onFail propertyDescription : %s,  code : %s, reason : %s", new Object[]{this.val$propertyDescription, Integer.valueOf(code), reason}));
    }
}
