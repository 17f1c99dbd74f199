/*
 * Immutable identity of one handler, made of a network device id and a process identifier, with
 * value equality so that equal members match in sets and maps.
 */
package com.drariro.kit.upgrade;

import android.os.Build.VERSION_CODES;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Objects;

// 服务端成员信息。
@Keep
@RequiresApi(api = VERSION_CODES.KITKAT)
public final class TeamUpgradeHandlerMember {

    /**
     * 服务端在网络中的Id
     */
    @NonNull
    public final String networkDeviceId;

    /**
     * 进程标识符。
     */
    @NonNull
    public final String processIdentify;

    /**
     * Package-private, so code outside this package cannot create members directly. Both fields
     * are checked non-null, which equals and hashCode rely on.
     */
    TeamUpgradeHandlerMember(@NonNull String deviceId, @NonNull String processIdentify) {
        Objects.requireNonNull(deviceId);
        this.networkDeviceId = deviceId;
        Objects.requireNonNull(processIdentify);
        this.processIdentify = processIdentify;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // instanceof also rejects null, and because the class is final no subclass can break
        // symmetry.
        if (!(o instanceof TeamUpgradeHandlerMember)) return false;

        TeamUpgradeHandlerMember that = (TeamUpgradeHandlerMember) o;
        return networkDeviceId.equals(that.networkDeviceId) && processIdentify.equals(that.processIdentify);
    }

    @Override
    public int hashCode() {
        return Objects.hash(networkDeviceId, processIdentify);
    }

    @Override
    public String toString() {
        return "TeamUpgradeHandlerMember{" +
                "networkDeviceId='" + networkDeviceId + '\'' +
                ", processIdentify='" + processIdentify + '\'' +
                '}';
    }
}
