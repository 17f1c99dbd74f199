/*
 * Keeps track of one visible device icon in the status bar and remembers which slot it is in
 * preferences, stored as JSON. The public calls post messages to a Handler on the given Looper.
 * SlotMessageHandler reads the stored slot, hides it when another slot is shown, shows the new
 * slot and stores it, or hides and clears it. setIconVisibility drops queued set requests that
 * have not yet been handled, so only the newest one is applied.
 */
package melmeza.island;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.preference.PreferenceStore;

import com.miui.circulate.log.Logger2;
import com.xiaomi.dist.statusbar.ConnectionStatus;
import com.xiaomi.dist.statusbar.StatusBarController;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONObject;

public class StatusBarIconManager {
    /**
     * The third argument is the device type passed to ConnectionStatus and appended to its tag.
     */
    public static final SlotInfo SLOT_GROUP = new SlotInfo("audio_group", "audio_group", 10);
    public static final SlotInfo SLOT_STEREO = new SlotInfo("audio_stereo", "audio_stereo", 9);
    public static final SlotInfo SLOT_SHARE = new SlotInfo("audio_share", "audio_share", 6);

    private static class SlotMessageHandler implements Handler.Callback {
        private final StatusBarController statusBar;
        private final Context context;

        public SlotMessageHandler(Context context) {
            this.context = context;
            this.statusBar = new StatusBarController(context);
        }

        private SlotInfo getLastSlot() {
            SlotInfo lastSlot = SlotInfo.parse(PreferenceStore.getString(context, PERSIST_LAST_SLOT));
            Logger2.info("MelmeZaStatusBar", "last visible slot: " + lastSlot);
            return lastSlot;
        }

        /**
         * arg1 1 means show. Say the stored slot is group: showing stereo hides group, shows
         * stereo and stores stereo, while showing group changes nothing. Hiding stereo changes
         * nothing, while hiding group hides it and clears the store.
         */
        private void handleSlot(SlotInfo slot, int arg1) {
            if (slot == null) {
                return;
            }

            SlotInfo lastSlot = getLastSlot();
            if (arg1 == 1) {
                // Equality compares id, name and device type.
                if (!slot.equals(lastSlot)) {
                    if (lastSlot != null) {
                        updateIcon(lastSlot, false);
                    }

                    updateIcon(slot, true);
                    persistSlot(slot);
                }
            } else if (slot.equals(lastSlot)) {
                updateIcon(slot, false);
                persistSlot(null);
            }
        }

        private void updateIcon(SlotInfo slot, boolean visible) {

            // Visibility is sent as 1 or 0, and the last argument is the prefix followed by the
            // device type, for example MelmeZaStatusBar10 for the group slot.
            ConnectionStatus connectionStatus = new ConnectionStatus(
                    slot.id, slot.name,
                    slot.deviceType, ConnectionStatus.getDeviceTypeName(slot.deviceType),
                    visible ? 1 : 0, "MelmeZaStatusBar" + slot.deviceType);
            Logger2.info("MelmeZaStatusBar", "updateIcon, name" + slot.name + ", type: " + slot.deviceType + ", v: " + visible);
            statusBar.updateDeviceIcon(connectionStatus);
        }

        private void persistSlot(SlotInfo slot) {
            if (slot == null) {
                // An empty string is stored, which parse turns into null, meaning no last slot.
                PreferenceStore.putString(context, PERSIST_LAST_SLOT, "");
            } else {
                PreferenceStore.putString(context, PERSIST_LAST_SLOT, slot.toJson());
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case CLEAR_STATUS_BAR:
                    // Clearing hides whatever slot is stored. With nothing stored, handleSlot
                    // returns early.
                    handleSlot(getLastSlot(), 0);
                    break;
                case SET_STATUS_BAR:
                    handleSlot((SlotInfo) message.obj, message.arg1);
                    break;
            }
            return false;
        }

    }

    private final Handler handler;

    public StatusBarIconManager(Context context, Handler handler) {
        this.handler = new Handler(handler.getLooper(), new SlotMessageHandler(context));
    }

    /**
     * Any type other than 2, 3 or 5 maps to 7; for example, 1 gives 7.
     */
    public static int toSlotType(int type) {
        switch (type) {
            case 2:
                return 3;
            case 3:
                return 4;
            case 5:
                return 5;
            default:
                return 7;
        }
    }

    public void clearIcon() {
        Logger2.info("MelmeZaStatusBar", "clearStatusBarIcon");
        handler.sendEmptyMessage(CLEAR_STATUS_BAR);
    }

    public void setIconVisibility(SlotInfo slot, boolean visible) {
        Logger2.info("MelmeZaStatusBar", "setIconVisibility: " + slot + visible);
        // Only set requests that have not been handled yet are dropped; queued clear requests
        // stay.
        handler.removeMessages(SET_STATUS_BAR);
        handler.obtainMessage(SET_STATUS_BAR, visible ? 1 : 0, 0, slot).sendToTarget();
    }

    public static class SlotInfo {
        final String id;
        final String name;
        final int deviceType;

        public SlotInfo(String id, String name, int deviceType) {
            this.id = id;
            this.name = name;
            this.deviceType = deviceType;
        }

        /**
         * If decoding throws, the input is returned unchanged.
         */
        private static String decodeName(String name) {
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (Exception ex) {
            }
            return name;
        }

        private static String encodeName(String name) {
            try {
                name = URLEncoder.encode(name, "UTF-8");
            } catch (Exception ex) {
            }
            return name;
        }

        /**
         * An empty text, malformed JSON, or a missing or empty id gives null. A missing name
         * becomes an empty string and a missing deviceType becomes 0.
         */
        public static SlotInfo parse(String text) {
            if (TextUtils.isEmpty(text)) {
                Logger2.info("MelmeZaStatusBar", "invalid empty slot info");
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(text);
                String id = jsonObject.optString("id", "");
                String name = decodeName(jsonObject.optString("name", ""));
                int deviceType = jsonObject.optInt("deviceType", 0);

                if (TextUtils.isEmpty(id)) {
                    Logger2.info("MelmeZaStatusBar", "invalid slot info, " + text);
                    return null;
                } else {
                    return new SlotInfo(id, name, deviceType);
                }
            } catch (Exception e) {
                Logger2.error("MelmeZaStatusBar", "parse error ", e);
                return null;
            }
        }

        public String toJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                // The name is URL-encoded, which parse reverses; for example, a space is stored as
                // a plus sign.
                jsonObject.put("name", encodeName(name));
                jsonObject.put("deviceType", deviceType);
                return jsonObject.toString();
            } catch (Exception ex) {
                // An empty result is read by parse as no slot.
                return "";
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SlotInfo slot = (SlotInfo) o;
            return deviceType == slot.deviceType && Objects.equals(id, slot.id) && Objects.equals(name, slot.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name, deviceType);
        }

        @Override
        public String toString() {
            return "Slot{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", deviceType=" + deviceType +
                    '}';
        }
    }

    private static final String PERSIST_LAST_SLOT = "persist_last_slot";
    private static final int CLEAR_STATUS_BAR = 1;
    private static final int SET_STATUS_BAR = 2;

}
