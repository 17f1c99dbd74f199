/*
 * Registers a relay callback under an integer code.
 */
package app.handoff;

import com.xiaomi.dist.handoff.IRelayCallBack;

public interface RelayCallbackRegistrar {
    //注册远程调用
    void registerRelayCallback(int code, IRelayCallBack relayCallBack);
}
