/*
 * Routes calls to handlers registered per integer protocol type in a shared concurrent map. call
 * returns the handler's result synchronously, while callAsync passes the callback through to the
 * handler; an unknown type yields null either way.
 */
package session;

import circulate.logutil.CirculateLog;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ProtocolDispatcher {
    private static ConcurrentHashMap<Integer, ProtocolHandler> handlers =
            new ConcurrentHashMap<>();

    public static Object call(int protocolType, String method, Object args) {
        CirculateLog.logInfo(
                "CCC", "call protocolType: " + protocolType + " method: " + method);
        ProtocolHandler handler = handlers.get(protocolType);
        if (handler != null) {
            // The handler's return value goes back unchanged, so a null here looks the same as a
            // missing handler.
            return handler.handle(method, args);
        }
        CirculateLog.logInfo("CCC", "call not found");
        return null;
    }

    public static void callAsync(
            int protocolType, String method, Object args, ResultCallback callback) {
        CirculateLog.logInfo(
                "CCC", "callAsync protocolType: " + protocolType + " method: " + method);
        ProtocolHandler handler = handlers.get(protocolType);
        if (handler != null) {
            handler.handleAsync(method, args, callback);
        } else {
            CirculateLog.logInfo("CCC", "callAsync not found");
            // With no handler the callback runs at once on the caller's thread, so callback must
            // not be null.
            callback.onResult(null);
        }
    }

    public static void register(int protocolType, ProtocolHandler handler) {
        // Registering again for the same type replaces the previous handler.
        handlers.put(protocolType, handler);
    }

    public static void unregister(int protocolType) {
        handlers.remove(protocolType);
    }

    public interface ProtocolHandler {
        Object handle(String method, Object args);

        void handleAsync(String method, Object args, ResultCallback callback);
    }

    public interface ResultCallback {
        void onResult(Object result);
    }
}
