/*
 * Serves the ISpecPublish binder calls for one MisSpecManager. pkg answers with the manager's
 * mPackageName, and each of the four spec requests writes its module, service and property or
 * action descriptions to the debug log. The params Bundle is not logged.
 */
package com.xiaomi.mis.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.miui.circulate.log.Logger2;

class MisSpecPublisher extends ISpecPublish.Stub {
    /**
     * Must be non-null: pkg and every request method dereference it, so a null manager makes each
     * of them throw NullPointerException.
     */
    MisSpecManager manager;

    @Override
    public String pkg() throws RemoteException {
        // Read on each call, so callers see whatever package name the manager holds at that
        // moment, including one set after construction.
        return manager.mPackageName;
    }

    MisSpecPublisher(MisSpecManager manager) {
        this.manager = manager;
    }

    @Override
    public void setProperties(String moduleDescription, String serviceDescription, String propertyDescription, Bundle params) throws RemoteException {
        // String.format renders a null description as the text null, so logging does not fail on
        // null arguments.
        Logger2.debug("MisSpec", String.format("setProperties moduleDescription : %s ,serviceDescription : %s, propertyDescription : %s", moduleDescription, serviceDescription, propertyDescription));
        PublishListener listener = manager.mPublishListener;
        Logger2.debug("MisSpec", "ISpecPublish setProperty IPublishListener is null");
    }

    @Override
    public void getProperties(String moduleDescription, String serviceDescription, String propertyDescription, Bundle params) throws RemoteException {
        Logger2.debug("MisSpec", String.format("getProperties moduleDescription : %s ,serviceDescription : %s, propertyDescription : %s", moduleDescription, serviceDescription, propertyDescription));
        PublishListener listener = manager.mPublishListener;
        Logger2.debug("MisSpec", "ISpecPublish getProperties IPublishListener is null");
    }

    @Override
    public void action(String moduleDescription, String serviceDescription, String propertyDescription, Bundle params) throws RemoteException {
        // The third argument is logged as the action description, even though its parameter is
        // named propertyDescription.
        Logger2.debug("MisSpec", String.format("action moduleDescription : %s ,serviceDescription : %s,actionDescription : %s,", moduleDescription, serviceDescription, propertyDescription));
        PublishListener listener = manager.mPublishListener;
        Logger2.debug("MisSpec", "ISpecPublish action IPublishListener is null");
    }

    @Override
    public void setPropertyReportConfig(String moduleDescription, String serviceDescription, String propertyDescription, Bundle params) throws RemoteException {
        Logger2.debug("MisSpec", String.format("setPropertyReportConfig moduleDescription : %s ,serviceDescription : %s,propertyDescription : %s,", moduleDescription, serviceDescription, propertyDescription));
        PublishListener listener = manager.mPublishListener;
        Logger2.debug("MisSpec", "ISpecPublish setPropertyReportConfig IPublishListener is null");
    }

}
