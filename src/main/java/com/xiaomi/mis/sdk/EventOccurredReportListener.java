package com.xiaomi.mis.sdk;

import android.os.RemoteException;
import com.miui.circulate.log.Logger;

/**
 * Binder callback for an event report. Success and failure are only logged, with the service
 * description used to identify the event.
 */
class EventOccurredReportListener extends ISpecReportListener.Stub {
    ReportController this$0;
    ReportListener val$listener;
    final /* synthetic */ String val$serviceDescription;

    /**
     * Only the description is stored, because it is the one value the callbacks read.
     */
    EventOccurredReportListener(ReportController reportController, ReportListener reportListener, String serviceDescription) {
        this.val$serviceDescription = serviceDescription;
    }

    public void onSuccess() throws RemoteException {
        Logger.log("MisSpec", String.format("eventOccurred onSuccess serviceDescription : %s", new Object[]{this.val$serviceDescription}));
    }

    public void onFail(int code, String reason) throws RemoteException {
        Logger.log("MisSpec", String.format("eventOccurred onFail serviceDescription : %s,  code : %s, reason : %s", new Object[]{this.val$serviceDescription, Integer.valueOf(code), reason}));
    }
}
