// Stand-in for the vendor push SDK (MiPush) client and the push service it reaches, on this
// machine. registerPush gives the app a registration id (one per app id and package) and the app
// keeps its alias and user account there; each command's result goes, as the push service sends it,
// to the app's PushMessageReceiver: a broadcast of RECEIVE_MESSAGE to the app's package. A message
// a server pushes to a registration id (push) goes there the same way, as a pass-through message.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MiPushClient {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_MESSAGE = "mipush_message";

    /** An app's registration: where its results and messages go, and what it set there. */
    private static final class Registration {
        final Context context;
        String alias;
        String account;

        Registration(Context context) {
            this.context = context;
        }
    }

    private static final Map<String, Registration> sRegistrations = new ConcurrentHashMap<>();

    private MiPushClient() {
    }

    /** The app's registration in this process, or null. */
    private static Registration registration(Context context) {
        for (Registration registration : sRegistrations.values()) {
            if (registration.context == context.getApplicationContext()) {
                return registration;
            }
        }
        return null;
    }

    private static void send(Context context, String extra, Bundle bundle) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(extra, bundle));
    }

    /** Reports a command's result; a command of an app not registered fails (code 1). */
    private static void result(Context context, String command, String argument, boolean done) {
        send(context, EXTRA_COMMAND, MiPushCommandMessage.of(command, done ? 0 : 1,
                new ArrayList<>(Arrays.asList(argument))).toBundle());
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString();
        sRegistrations.put(regId, new Registration(context.getApplicationContext()));
        result(context, "register", regId, true);
    }

    public static void setAlias(Context context, String alias, String category) {
        Registration registration = registration(context);
        if (registration != null) {
            registration.alias = alias;
        }
        result(context, "set-alias", alias, registration != null);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        Registration registration = registration(context);
        if (registration != null) {
            registration.account = userAccount;
        }
        result(context, "set-account", userAccount, registration != null);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Registration registration = registration(context);
        boolean set = registration != null && alias != null && alias.equals(registration.alias);
        if (set) {
            registration.alias = null;
        }
        result(context, "unset-alias", alias, set);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        Registration registration = registration(context);
        boolean set = registration != null && userAccount != null && userAccount.equals(registration.account);
        if (set) {
            registration.account = null;
        }
        result(context, "unset-account", userAccount, set);
    }

    /**
     * The push service's side: delivers a pass-through message to the app registered under the id.
     *
     * @return false when no app is registered under it
     */
    public static boolean push(String regId, String content, Map<String, String> extra) {
        Registration registration = sRegistrations.get(regId);
        if (registration == null) {
            return false;
        }
        send(registration.context, EXTRA_MESSAGE, MiPushMessage.of(UUID.randomUUID().toString(), content, extra)
                .toBundle());
        return true;
    }
}
