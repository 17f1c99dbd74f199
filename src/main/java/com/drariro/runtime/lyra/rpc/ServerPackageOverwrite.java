/*
 * Plugs into the RPC library's server options and returns a fixed package name for every client,
 * ignoring the client argument and logging each call.
 */
package com.drariro.runtime.lyra.rpc;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.json.rpc.RpcOptions;

public class ServerPackageOverwrite implements RpcOptions.ServerPackageOverwrite {

    private static final String TAG = "ServerPackageOverwrite";

    @Nullable
    @Override
    public <C> String overwritePackage(@NonNull C client) {
        Log.d(TAG, "Server overwritePackage: " + "com.drariro.service");
        return "com.drariro.service";
    }
}
