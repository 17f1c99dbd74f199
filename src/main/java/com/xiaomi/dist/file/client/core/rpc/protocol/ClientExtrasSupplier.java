/*
 * Supplies the extras attached to outgoing RPC calls. Whatever client and string are passed, it
 * returns a new Bundle with both channel option flags set to 1, together with an empty string as
 * the first ClientExtras argument.
 */
package com.xiaomi.dist.file.client.core.rpc.protocol;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.json.rpc.RpcOptions;

public class ClientExtrasSupplier implements RpcOptions.ClientExtrasSupplier {
    @Nullable
    @Override
    public <C> RpcOptions.ClientExtras getExtras(@NonNull C c, @NonNull String s) {
        Bundle extra = new Bundle();
        extra.putInt("CHANNEL_OPTIONAL_USE_CELLULAR", 1);
        extra.putInt("CHANNEL_OPTIONAL_USE_REMOTE", 1);
        return new RpcOptions.ClientExtras<>("", extra);
    }
}
