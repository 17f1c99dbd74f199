package app.circulate;

import com.miui.circulate.api.protocol.IServiceController;

/**
 * Controller of one service type, handed out by CirculateClient.getServiceController. Controllers
 * that keep no listeners leave addListener and removeListener as no-ops.
 */
public interface ServiceController<T extends EvreVikListener> extends IServiceController {

    default void addListener(T listener) {
    }

    default void removeListener(T listener) {
    }
}
