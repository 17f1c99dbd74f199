/*
 * Declares a one-step setup against a CirculateContext that may fail with AppException.
 */
package circulate;

import com.miui.circulate.api.CirculateContext;

import app.error.AppException;

public interface CirculateInitializer {
    void init(CirculateContext context, Object... args) throws AppException;
}
