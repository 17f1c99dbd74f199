// Stand-in for the UPnP library Cling (not served): one call of a UPnP action on a service, and its failure if it failed.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.RemoteService;

public class ActionInvocation<S extends RemoteService> {
    private final S service;
    private final String actionName;
    private ActionException failure;

    public ActionInvocation(S service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public S getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public ActionException getFailure() {
        return failure;
    }

    public void setFailure(ActionException failure) {
        this.failure = failure;
    }
}
