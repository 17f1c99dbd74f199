/*
 * Two-step hook contract: init gets the context to register into, release gets it back for
 * teardown.
 */
package com.miui.circulate.api;

import com.miui.circulate.api.exception.CirculateException;

public interface Initializer {
    <T> void init(CirculateContext circulateContext, T... params) throws CirculateException;

    void release(CirculateContext circulateContext);
}
