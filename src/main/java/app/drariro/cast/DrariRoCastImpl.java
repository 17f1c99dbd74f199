/*
 * Bridges DrariroClientManager session events to the DrariRo client callbacks.
 * registerCastCallback must run first: it stores the cast callback, then creates and opens the
 * client, installs discoveryListener as its delegate and adds a photo data source that forwards to
 * photoSource. connect, disconnect, discovery and release all go through that client. A deviceType
 * of 1 selects the Wi-Fi display calls, and any other value selects the session calls. The devices
 * map is filled and emptied by session events and replayed to each new listener by startDiscovery.
 */
package app.drariro.cast;

import android.content.Context;
import android.os.RemoteException;

import com.drariro.api.v1.DrariroClientManager;
import com.drariro.api.v1.MiracastConnectListener;
import com.drariro.api.v1.DrariroSessionListener;
import com.drariro.api.v1.PhotoDataSource;
import com.drariro.sdk.cast.IDrariRoCastCallback;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;
import com.drariro.sdk.client.DrariRoMediaCallback;
import com.drariro.sdk.client.DrariRoPhotoSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.drariro.DrariRoClient;
import app.result.ConnectFailure;
import device3.DeviceType2;

public class DrariRoCastImpl implements DrariRoClient {


    /**
     * Passed to every DrariroClientManager that registerCastCallback creates.
     */
    private Context       context;
    /**
     * Set by startDiscovery and cleared by stopDiscovery, for any deviceType other than 1; found
     * and lost events reach it only while it is non-null.
     */
    private DrariRoDeviceListener deviceListener;
    /**
     * Used without a null check by the connection, failure and release events;
     * registerCastCallback assigns it before the delegate is installed.
     */
    private IDrariRoCastCallback  castCallback;
    /**
     * Optional; each media event is dropped while this is null.
     */
    private DrariRoMediaCallback  mediaCallback;
    /**
     * Null until registerCastCallback runs; each method that calls the client depends on that call
     * having been made first.
     */
    private DrariroClientManager  client;
    /**
     * Raw map from session key to DrariRoDevice. startDiscovery replays its contents to a newly set
     * listener.
     */
    private Map                  devices = new HashMap();
    /**
     * Optional; read each time the client asks for a photo, so it may be set before or after
     * registerCastCallback.
     */
    private DrariRoPhotoSource    photoSource;

    /**
     * Connection events pass a null device with type 2, and each RemoteException from a callback
     * is printed and swallowed so the client's thread continues.
     */
    private DrariroSessionListener discoveryListener = new DrariroSessionListener() {
        @Override
        public void onClose() {

        }

        @Override
        public void onConnected() {
            try {
                castCallback.onConnected((DrariRoDevice) null, 2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected() {
            try {
                castCallback.onDisconnected((DrariRoDevice) null, 2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoading() {
            // Media events are forwarded only when a media callback is present; the same guard
            // appears in every media handler below.
            if (mediaCallback != null) {
                try {
                    mediaCallback.onLoading();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onPlaying() {
            if (mediaCallback != null) {
                try {
                    mediaCallback.onPlaying();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onPaused() {
            if (mediaCallback != null) {
                try {
                    mediaCallback.onPaused();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onStopped() {
            if (mediaCallback != null) {
                try {
                    mediaCallback.onStopped();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onNextAudio(boolean hasAudio) {
            if (mediaCallback != null) {
                try {
                    mediaCallback.onNextAudio(hasAudio);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onPrevAudio(boolean hasAudio) {
            if (mediaCallback != null) {
                try {
                    mediaCallback.onPrevAudio(hasAudio);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onVolume(int volume) {
            if (mediaCallback != null) {
                try {
                    mediaCallback.onVolume(volume);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onStartSession(String key, String name, DeviceType2 deviceType) {
            // The session key serves as both the device key and its IP, and the type is the enum
            // constant's name; put replaces any earlier entry for the same key, so a repeated
            // session leaves one cached device.
            DrariRoDevice device = new DrariRoDevice();
            device.setName(name);
            device.setKey(key);
            device.setIp(key);
            device.setType(deviceType.name());
            devices.put(key, device);
            if (deviceListener != null) {
                try {
                    deviceListener.onFound(device);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void setStateListener(ConnectFailure state) {
            try {
                // The ConnectFailure value is not examined: every failure is reported as code -1
                // with type 2.
                castCallback.onFailure(-1, 2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceLost(String key) {
            // The lost device is a new object carrying only key and IP, not the cached one; the
            // listener is told even when the key was not in the map.
            DrariRoDevice device = new DrariRoDevice();
            device.setKey(key);
            device.setIp(key);
            devices.remove(key);
            if (deviceListener != null) {
                try {
                    deviceListener.onLost(device);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onRelease() {
            try {
                // A release from the client is reported to the cast callback as onInit.
                castCallback.onInit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    public DrariRoCastImpl(Context context) {
        this.context = context;
    }


    @Override
    public int connect(DrariRoDevice device, int deviceType) {
        // For deviceType 1 only devices whose type string is "miracast" are connected; any other
        // device type does nothing, and 0 is still returned.
        if (deviceType == 1) {
            if ("miracast".equals(device.getType())) {
                client.connectWifiDisplay(device.getName(), device.getP2pMac(), device.getWifiMac(),
                        new MiracastConnectListener() {
                            @Override
                            public void onConnecting(String deviceId) {

                            }

                            @Override
                            public void onConnectSuccess(String deviceId) {
                                try {
                                    // Only success and failure are reported; onConnecting and
                                    // onResult are ignored.
                                    castCallback.onConnected(null, 2);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onConnectFail(String deviceId) {
                                try {
                                    castCallback.onFailure(-1, 2);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onResult(int errorCode, String errorMessage,
                                                 String deviceId) {

                            }
                        });
            }


        } else {
            // Uses the IP that onStartSession copied from the session key; the outcome arrives
            // later through discoveryListener.
            client.connect(device.getIp(), 2000);
        }
        // The return value is always 0; the real result reaches the caller through the cast
        // callback.
        return 0;
    }

    @Override
    public int disconnect(int deviceType) {
        // Mirrors connect: type 1 ends the Wi-Fi display link, and any other type ends the session
        // connection.
        if (deviceType == 1) {
            client.disconnectWifiDisplay();
        } else {
            client.disconnect();
        }
        return 0;
    }

    @Override
    public int startDiscovery(int deviceType, DrariRoDeviceListener listener) {
        if (deviceType == 1) {
            // The listener argument is ignored for type 1 and is not stored.
            client.startWifiDisplayScan();
        } else {
            // Replaying the cached devices lets a listener that is set after devices were found
            // still learn about them; HashMap iteration gives no fixed order.
            deviceListener = listener;
            if (listener != null) {
                Iterator iter = devices.values().iterator();
                while (iter.hasNext()) {
                    DrariRoDevice value = (DrariRoDevice) iter.next();
                    try {
                        deviceListener.onFound(value);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return 0;
    }

    @Override
    public boolean isSupported(Context context) {
        // Fixed answer; the same holds for isInstalled, getConnectDrariRoDevice, isAuthDevice and
        // setClickSource.
        return false;
    }

    @Override
    public int registerCastCallback(DrariRoCastCallback callback) {
        castCallback = callback;
        // Each call closes any earlier client before creating a new one, so release() reaches the
        // only open one.
        if (client != null) {
            // Closing the previous client first means a second registration leaves one open
            // client, which is the one release closes.
            client.close();
        }
        client = new DrariroClientManager(context);
        client.open();
        // The delegate and data source are attached after open, on the fresh client only.
        client.setDelegate(discoveryListener);
        client.setDataSource(new PhotoDataSource() {
            @Override
            public String getNextPhoto(String url, boolean isMore) {
                if (photoSource != null) {
                    try {
                        return photoSource.getNextPhoto(url, isMore);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Returns null when no photo source is set or the remote call failed.
                return null;

            }

            @Override
            public String getPrevPhoto(String url, boolean isMore) {
                if (photoSource != null) {
                    try {
                        return photoSource.getPrevPhoto(url, isMore);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        return 0;
    }

    public int setPhotoSource(DrariRoPhotoSource source) {
        photoSource = source;
        return 0;
    }

    public int setMediaCallback(DrariRoMediaCallback callback) {
        mediaCallback = callback;
        return 0;
    }

    @Override
    public boolean isInstalled(Context context) {
        return false;
    }

    @Override
    public DrariRoDevice getConnectDrariRoDevice() {
        return null;
    }

    @Override
    public boolean isAuthDevice(String deviceId) {
        return false;
    }

    @Override
    public void release() {
        // Closes only the current client; it needs registerCastCallback to have run and does not
        // clear any callbacks.
        client.close();
    }

    @Override
    public int stopDiscovery(int deviceType) {
        if (deviceType == 1) {
            // For other types discovery is only detached: the devices map keeps updating, but
            // found and lost events are no longer reported.
            client.stopWifiDisplayScan();
        } else {
            deviceListener = null;
        }
        return 0;
    }

    @Override
    public boolean setClickSource(int direction) {
        return false;
    }
}
