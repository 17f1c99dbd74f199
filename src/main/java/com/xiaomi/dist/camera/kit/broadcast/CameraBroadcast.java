/*
 * Builds and sends an Android broadcast from parameters that a builder collects. A Builder
 * subclass fills one Params object with context, extras, action, target package and permission.
 * The CameraBroadcast constructor takes that same Params object and a fresh Intent. send then
 * copies the extras, package and action into the intent and broadcasts it, requiring the
 * permission only when one is set.
 */
package com.xiaomi.dist.camera.kit.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;

import java.util.HashMap;

public class CameraBroadcast {

    /**
     * send writes into this intent each time it runs, so a second send reuses it and overwrites
     * the same keys.
     */
    public final Intent intent;

    public final Params params;

    public CameraBroadcast(Builder builder) {
        // Shares the builder's Params instead of copying it, so changes made through the builder
        // after construction still reach send.
        this.params = builder.params;
        this.intent = new Intent();
    }

    public static abstract class Builder {

        public final Params params = new Params();

        public Builder(Context context) {
            this.params.context = context;
        }
    }

    public static class Params {

        public Context context;

        public final HashMap<String, Object> extras = new HashMap<>();
        public String permission;

        public String packageName;
        public String action;

        /**
         * Private, so Params objects are created only inside CameraBroadcast, here through the
         * field initializer in Builder.
         */
        private Params() {
        }

        @NonNull
        @Override
        public final String toString() {
            return "Params{" + "context=" + context + ", permission='" + permission + '\''
                + ", packageName='" + packageName + '\'' + ", action='" + action + '\'' + ", extra=" + extras + '}';
        }
    }

    /**
     * params.context must be non-null, since both sendBroadcast calls go through it.
     */
    public final void send() {
        // Logged before this call's extras, package and action are written, so it shows the intent
        // as it was beforehand.
        Log.d("CameraBroadcast", "send: start, intent=" + intent);
        Context context = params.context;
        // Null values and values of unsupported types are dropped by putExtraValue, because every
        // instanceof test fails for them.
        params.extras.forEach(this::putExtraValue);

        String intentPackageName = params.packageName;
        // Null fields are skipped, not cleared, so a package or action set by an earlier send
        // stays on the reused intent.
        if (intentPackageName != null) {
            intent.setPackage(intentPackageName);
        }

        String intentAction = params.action;
        if (intentAction != null) {
            intent.setAction(intentAction);
        }

        // Restrict receivers to holders of the permission when one is set
        String permission = params.permission;
        if (permission != null) {
            context.sendBroadcast(intent, permission);
        } else {
            context.sendBroadcast(intent);
        }
        Log.d("CameraBroadcast", "send: end, intent=" + intent);
    }

    // Copies an extra of a supported type into the intent; other types are skipped
    private void putExtraValue(String key, Object value) {
        if (value instanceof Integer) {
            intent.putExtra(key, (int) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            intent.putExtra(key, (String[])value);
        }
    }
}
