/*
 * Maps a device type to a new cast proxy: DLNA speaker and TV both get a DLNA proxy, QuasaNix its
 * own, every other type null.
 */
package cast;

import com.drariro.server.media.quasanix.QuasaNixClientProxy;
import com.drariro.server.media.dlna.DlnaClientProxy;

import device3.DeviceType2;

public abstract class ClientFactory {
    public static CastDevice create(DeviceType2 type) {
        switch (type) {
            case DLNA_SPEAKER:
            case DLNA_TV:
                return new DlnaClientProxy();
            case DLNA_QUASANIX:
                return new QuasaNixClientProxy();
            default:
                return null;
        }
    }
}
