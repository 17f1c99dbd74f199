/*
 * Wi-Fi Direct tuning helpers: channel and frequency conversion, choosing a channel from the
 * current Wi-Fi link, and reflective calls into hidden framework methods that set P2P channels,
 * scan on one frequency or push a peer config. getChannelOfFrequency is the shared converter:
 * getRecommendedChannel and discoverPeersOnFrequency both map frequencies through it. Each
 * reflective call returns true once the invocation succeeds and false on any exception, and logs
 * that exception only while DEBUG is set.
 */
package com.xiaomi.melmeza.client.wifip2p;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

class WifiP2pUtils {

    private static final String TAG = "MiPlayQuickWifiP2pUtils";

    private static boolean DEBUG = true;

    /**
     * Channel 6 gives 2437 and channel 36 gives 5180; an out-of-range channel falls back to one of
     * those same two values, chosen by preferFiveG.
     */
    static int getFrequencyOfChannel(int ch, boolean preferFiveG) {
        if (ch >= 1 && ch <= 11) {
            return 2407 + 5 * ch;
        }
        if (ch >= 32 && ch <= 165) {
            return 5000 + 5 * ch;
        }
        Log.e(TAG, "bad frequency:  ch error " + ch);
        return preferFiveG ? 5180 : 2437;
    }

    static int getRecommendedChannel(WifiManager wifiManager, boolean preferFiveG) {
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int wifiFreq = wifiInfo.getFrequency();
        Log.d(TAG, " wifi freq " + wifiFreq);
        // A negative frequency (no link) becomes 36. A link at 5745 MHz gives 149, which the 5G
        // branch keeps; a link at 2437 gives 6, which the 5G branch replaces with 36.
        int channel = wifiFreq < 0 ? 36 : getChannelOfFrequency(wifiFreq);
        if (preferFiveG) {
            return channel == 36 || channel == 40 || channel == 44 || channel == 48 ||
                    channel == 149 || channel == 153 || channel == 157 || channel == 161
                    ? channel : 36;
        }
        // For 2.4 GHz, anything outside 1-11, including the 36 default, becomes 1.
        return (channel < 1 || channel > 11) ? 1 : channel;
    }

    static boolean setWifiP2pChannels(WifiP2pManager wifiP2pManager,
            WifiP2pManager.Channel channel, int channelValue) {
        try {
            Method method = WifiP2pManager.class.getMethod("setWifiP2pChannels",
                    WifiP2pManager.Channel.class, int.class, int.class,
                    WifiP2pManager.ActionListener.class);
            // Passes 0 as the first int and channelValue as the second; true only means the call
            // was dispatched, since the listener's outcome is just logged.
            method.invoke(wifiP2pManager, channel, 0, channelValue,
                    new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            if (DEBUG) {
                                Log.d(TAG, "set channel success");
                            }
                        }

                        @Override
                        public void onFailure(int i) {
                            if (DEBUG) {
                                Log.d(TAG, "set channel failure reason=" + i);
                            }
                        }
                    });
            return true;
        } catch (Exception ex) {
            if (DEBUG) {
                Log.d(TAG, "", ex);
            }
        }
        return false;
    }

    static boolean discoverPeersOnFrequency(Context context, int frequency) {
        int channel = getChannelOfFrequency(frequency);
        // Only frequencies that getChannelOfFrequency accepts reach the hidden scan, and the raw
        // frequency, not the channel, is what gets passed.
        if (channel < 0) {
            Log.e(TAG, "bad frequency: " + frequency);
            return false;
        }
        try {
            Class<?> cls = Class.forName("android.net.wifi.MiuiWifiManager");
            Method getInstance = cls.getDeclaredMethod("getInstance", Context.class);
            Method discoverPeers = cls.getMethod("discoverPeersOnTheFixedFreq", int.class);
            Object wifimanager = getInstance.invoke(null, context);
            discoverPeers.invoke(wifimanager, frequency);
            return true;
        } catch (Exception ex) {
            if (DEBUG) {
                Log.d(TAG, "", ex);
            }
        }
        return false;
    }

    static boolean setP2pConfig(Context context, String mac, String address, int port) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only logs on Q and later; the call still goes ahead.
            Log.e(TAG, "calling setP2pConfig over API 29");
        }
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(address)) {
            return false;
        }
        try {
            Class<?> cls = Class.forName("android.net.wifi.MiuiWifiManager");
            Method getInstance = cls.getDeclaredMethod("getInstance", Context.class);
            getInstance.invoke(null, context);
            Method setP2pInfo = cls.getMethod("setP2pConfig", String.class);
            // With mac m, address a and port 80, the command is m;a;80.
            String cmd = mac + ";" + address + ";" + port;
            // setP2pConfig is called statically with a null receiver, after getInstance has been
            // invoked.
            setP2pInfo.invoke(null, cmd);
            return true;
        } catch (Exception ex) {
            if (DEBUG) {
                Log.d(TAG, "", ex);
            }
        }
        return false;
    }

    private static int getChannelOfFrequency(int frequency) {
        // Any multiple of 5 from 5000 up counts as 5 GHz and is checked first, so 5180 gives 36.
        if (frequency >= 5000 && frequency % 5 == 0) { // 5G frequency
            return (frequency - 5000) / 5;
        }
        //noinspection ConstantConditions
        if (frequency >= 2412 && frequency <= 2462 && frequency % 5 == 2) { // 2.4G
            // Reached only for 2412-2462 with remainder 2 mod 5, so 2412 gives 1 and 2462 gives
            // 11; all other inputs return -1.
            return (frequency - 2407) / 5;
        }
        return -1;
    }
}
