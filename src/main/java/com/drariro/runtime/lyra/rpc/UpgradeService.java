/*
 * Declares the remote interface the RPC library exposes under the handle, name and package set in
 * the Service annotation, with ServerPackageOverwrite supplying the server package. Every method
 * takes and returns opaque byte arrays, so callers and UpgradeServiceImpl must agree on the
 * encoding.
 */
package com.drariro.runtime.lyra.rpc;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcOptions;

@RpcCore.Service(
        handleName = "upgradeService",
        interfaces = UpgradeService.class,
        name = "UpgradeContinuityService",
        packageName = "com.drariro.service")
@RpcOptions.ServerOptions(packageOverwrite = ServerPackageOverwrite.class)
public interface UpgradeService {

    /**
     * The only call with no input; the implementation answers with the serialized list of local
     * session wraps.
     */
    byte[] getRemoteSessionWrapList();

    byte[] sendOnJoinSessionInfo(@NonNull byte[] sessionWrap);

    byte[] checkUpgrade(@NonNull byte[] sessionWrap);

    byte[] startUpgrade(@NonNull byte[] sessionWrap);

    byte[] cancelUpgrade(@NonNull byte[] sessionWrap);

    byte[] notifyUpgradeState(@NonNull byte[] sessionWrap);

}
