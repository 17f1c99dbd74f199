/*
 * Register and unregister hooks for service notifiers, and both defaults do nothing.
 */
package com.miui.circulate.api.protocol;

public interface IServiceController {

    default void registerServiceNotify(IServiceNotify notify) {

    }

    default void unRegisterServiceNotify(IServiceNotify notify) {

    }
}
