package com.xiaomi.mis.sdk;

import android.os.RemoteException;
import com.miui.circulate.log.Logger;

/**
 * Binder callback for publishing events. It only logs the outcome, with the module description
 * used to identify which publish it was.
 */
class PublishEventsReportListener extends ISpecReportListener.Stub {
    ReportController this$0;
    ReportListener val$listener;
    final /* synthetic */ String val$moduleDescription;

    /**
     * Only the description is stored, because it is the one value the callbacks read.
     */
    PublishEventsReportListener(ReportController reportController, ReportListener reportListener, String moduleDescription) {
        this.val$moduleDescription = moduleDescription;
    }

    public void onSuccess() throws RemoteException {
        Logger.log("MisSpec", String.format("publishEvents onSuccess moduleDescription : %s", new Object[]{this.val$moduleDescription}));
    }

    public void onFail(int code, String reason) throws RemoteException {
        Logger.log("MisSpec", String.format("publishEvents onFail moduleDescription : %s,  code : %s, reason : %s", new Object[]{this.val$moduleDescription, Integer.valueOf(code), reason}));
    }
}
