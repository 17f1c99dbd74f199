package com.xiaomi.mis.sdk;

import android.os.RemoteException;
import com.miui.circulate.log.Logger;

/**
 * Binder callback for publishing properties. It only logs the outcome, including the failure code
 * and reason, under the "MisSpec" tag.
 */
class PublishPropertiesReportListener extends ISpecReportListener.Stub {
    ReportController this$0;
    ReportListener val$listener;
    final /* synthetic */ String val$propertyDescription;

    /**
     * Only the description is stored, because it is the one value the callbacks read.
     */
    PublishPropertiesReportListener(ReportController reportController, ReportListener reportListener, String propertyDescription) {
        this.val$propertyDescription = propertyDescription;
    }

    public void onSuccess() throws RemoteException {
        Logger.log("MisSpec", String.format("publishProperties onSuccess propertyDescription : %s", new Object[]{this.val$propertyDescription}));
    }

    public void onFail(int code, String reason) throws RemoteException {
        Logger.log("MisSpec", String.format("publishProperties onFail propertyDescription:%s, code:%s, reason:%s", new Object[]{this.val$propertyDescription, Integer.valueOf(code), reason}));
    }
}
