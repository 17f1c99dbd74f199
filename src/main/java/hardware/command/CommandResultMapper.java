package hardware.command;

import com.xiaomi.continuity.netbus.MediumType;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Result codes of remote hardware commands, and the medium types the hardware service listens on.
 * The codes are those ResourceManager2.replyCommandResult sends for each CommandResult.
 */
public final class CommandResultMapper {
    /** The named results, in the order of their codes. */
    public static final List<HardwareMetaData.CommandResult> RESULTS = Collections.unmodifiableList(Arrays.asList(
            HardwareMetaData.CommandResult.FIRSTDENY, HardwareMetaData.CommandResult.SECONDDENY,
            HardwareMetaData.CommandResult.FUTUREDENY, HardwareMetaData.CommandResult.CTAUNAUTHORIZED,
            HardwareMetaData.CommandResult.ASSOTIMEOUT, HardwareMetaData.CommandResult.SUCCESSFUL));

    /** Nearby media only. */
    public static final List<Integer> DEFAULT_MEDIUM_TYPES = Collections.unmodifiableList(
            Arrays.asList(MediumType.WIFI_LAN, MediumType.WIFI_RESTRICT));

    /** Nearby media and the remote medium. */
    public static final List<Integer> NEAR_AND_REMOTE_MEDIUM_TYPES = Collections.unmodifiableList(
            Arrays.asList(MediumType.WIFI_LAN, MediumType.WIFI_RESTRICT, MediumType.REMOTE));

    private CommandResultMapper() {
    }

    /** The code of a command result; a result without a named code gives -1. */
    public static int toResultCode(HardwareMetaData.CommandResult result) {
        if (result == null) {
            return -1;
        }
        switch (result) {
            case FIRSTDENY:
                return 1;
            case SECONDDENY:
                return 4;
            case FUTUREDENY:
                return 5;
            case CTAUNAUTHORIZED:
                return 11;
            case ASSOTIMEOUT:
                return 14;
            case SUCCESSFUL:
                return 100;
            default:
                return -1;
        }
    }
}
