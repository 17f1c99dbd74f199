/*
 * Decodes a JSON object held in bytes into a MiwearServiceInfo, keeping only its capability
 * number.
 */
package com.xiaomi.continuity.networking;

import android.util.JsonReader;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.utils.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.Objects;

public class NetworkingUtils {
    private static final String TAG = "NetworkingUtils";

    public static class MiwearServiceInfo {
        private long capability;

        public long getCapability() {
            return capability;
        }

        public void setCapability(long capability) {
            this.capability = capability;
        }
    }

    /**
     * Bytes are decoded with the platform default charset. Only the top-level "capability" key is
     * read, as a long, and every other value is skipped, so {"capability":5,"x":1} yields 5. An
     * IOException is logged, and the partly filled result is returned with capability left at 0 if
     * it was not reached.
     */
    public static MiwearServiceInfo parseMiwearServiceData(@NonNull byte[] data) {
        Objects.requireNonNull(data);
        MiwearServiceInfo info = new MiwearServiceInfo();
        JsonReader reader;
        try {
            String dataJson = new String(data);
            reader = new JsonReader(new StringReader(dataJson));
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("capability")) {
                    info.setCapability(reader.nextLong());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            Log.i(TAG, "parse miwear service info: " + e.getMessage());
        }
        return info;
    }
}
