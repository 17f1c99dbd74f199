// Stand-in for the vendor push SDK (MiPush): the result of a push command, carried in a Bundle.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {
    private static final String KEY_COMMAND = "command";
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_REASON = "reason";
    private static final String KEY_COMMAND_ARGUMENTS = "commandArguments";
    private static final String KEY_CATEGORY = "category";

    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments;
    private String category;

    static MiPushCommandMessage of(String command, long resultCode, List<String> commandArguments) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.command = command;
        message.resultCode = resultCode;
        message.commandArguments = commandArguments;
        return message;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public String getCategory() {
        return category;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMAND, command);
        bundle.putLong(KEY_RESULT_CODE, resultCode);
        bundle.putString(KEY_REASON, reason);
        if (commandArguments != null) {
            bundle.putStringArrayList(KEY_COMMAND_ARGUMENTS, new ArrayList<>(commandArguments));
        }
        bundle.putString(KEY_CATEGORY, category);
        return bundle;
    }

    public static MiPushCommandMessage fromBundle(Bundle bundle) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.command = bundle.getString(KEY_COMMAND);
        message.resultCode = bundle.getLong(KEY_RESULT_CODE);
        message.reason = bundle.getString(KEY_REASON);
        message.commandArguments = bundle.getStringArrayList(KEY_COMMAND_ARGUMENTS);
        message.category = bundle.getString(KEY_CATEGORY);
        return message;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, category={" + category + "}, commandArguments={" + commandArguments + "}";
    }
}
