/*
 * Decides how connection prompts are shown and lets them be suppressed per prompt type. Each show
 * method first asks isLimitShow. It then prefers a GlobalIsLandUtils island when islandEnabled is
 * set, falls back to a ToastUtils status bar toast on phones and tablets, and otherwise only logs.
 * PromptHolderHelper objects join a static registry when they register their close receiver.
 * setPromptLimitShow and isLimitShow look holders up there by promptId, so a limit applies only to
 * types whose holder has registered.
 */
package com.xiaomi.dist.camera.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.camera.kit.StringBuilderUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class PromptUtils {
    private static final String TAG = "PromptUtils";
    public interface OnPromptActionListener {
        boolean onPromptAction();
    }

    public static class PromptHolderHelper {
        /**
         * Registry filled by registerNotificationReceiver; nothing here removes entries. The set
         * compares holders by identity, so several holders may share one promptId, and lookups
         * then get whichever one iteration reaches first.
         */
        public static final HashSet<PromptHolderHelper> helpers = new HashSet<>();
        public final Context context;
        public final int promptId;
        /**
         * Written by updateConnectState and read by closeReceiver, which runs on the main thread.
         */
        public final AtomicBoolean connected = new AtomicBoolean(false);
        /**
         * When true, isLimitShow reports this holder's promptId as suppressed.
         */
        public boolean limitShow = false;
        public final OnPromptActionListener actionListener;
        /**
         * Result of the last consumed close action; reset to false when the connection goes
         * inactive.
         */
        public boolean closeActionResult;

        public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                Log.d(TAG, StringBuilderUtils.createStringBuilder("onReceive:")
                    .append(intent.getAction())
                    .append(", active=")
                    .append(connected.get())
                    .toString());
                // A close broadcast while not connected is ignored and leaves closeActionResult
                // unchanged.
                if (connected.get()) {
                    closeActionResult = actionListener.onPromptAction();
                    Log.i(TAG, StringBuilderUtils.createStringBuilder("ConsumeCloseAction:")
                        .append(closeActionResult).toString());
                }
            }
        };

        public PromptHolderHelper(@NonNull Context context, int promptId,
                                  @NonNull OnPromptActionListener actionListener) {
            this.context = Objects.requireNonNull(context, "context is null");
            this.promptId = promptId;
            this.actionListener = actionListener;
        }

        public final void updateConnectState(boolean active) {
            Log.i(TAG, "updateConnectState:" + active);
            connected.set(active);
            if (!active) {
                closeActionResult = false;
            }
        }

        /**
         * Listens for the CLOSE_CAMERA action and adds this holder to the registry; the set keeps
         * a single entry for this holder if the method is called again.
         */
        public final void registerNotificationReceiver() {
            Log.d(TAG, "unRegisterNotificationReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.xiaomi.dist.camera.action.CLOSE_CAMERA");
            // From Android 13 (TIRAMISU) the exported flag is passed, so broadcasts of this action
            // from other apps are delivered.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(closeReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(closeReceiver, filter);
            }
            helpers.add(this);
        }
    }


    /**
     * Toast prompts are used only on tablets and phones; requireNonNull throws at once for a null
     * context.
     */
    public static boolean isPromptSupported(@NonNull Context appCtx) {
        Objects.requireNonNull(appCtx);
        return UIModeUtils.isTablet(appCtx) || UIModeUtils.isPhone(appCtx);
    }

    public static void showConnectingPrompt(Context appCtx, int promptType, int deviceType) {
        if (isLimitShow(promptType)) {
            Log.i(TAG, "onConnecting showIsland false");
            return;
        }
        if (GlobalIsLandUtils.islandEnabled) {
            GlobalIsLandUtils.showConnectingIsland(appCtx, deviceType);
        } else if (isPromptSupported(appCtx)) {
            // The connecting prompt uses showStrongToast2, which keeps the toast for 10 seconds
            // instead of the 3 used by the other prompts.
            ToastUtils.showStrongToast2(appCtx, deviceType, R.string.prompt_camera_prepare, R.color.white);
        } else {
            Log.i(TAG, "no handle onConnecting");
        }
    }

    public static void showDisconnectedPrompt(Context appCtx, int promptType, int deviceType, String sessionId) {
        if (isLimitShow(promptType)) {
            Log.i(TAG, "onDisconnected showIsland false");
            return;
        }
        if (GlobalIsLandUtils.islandEnabled) {
            GlobalIsLandUtils.showDisconnectedIsland(appCtx, deviceType, sessionId);
        } else if (isPromptSupported(appCtx)) {
            ToastUtils.showShortToast(appCtx, deviceType, R.string.prompt_camera_disassociate, R.color.white);
        } else {
            Log.i(TAG, "no handle onDisconnected");
        }
    }

    /**
     * errorType appears only in the log line of the last branch; the island and toast do not vary
     * with it.
     */
    public static void showErrorPrompt(Context appCtx, int promptType, int errorType, int deviceType) {
        if (isLimitShow(promptType)) {
            Log.i(TAG, "onError showIsland false");
            return;
        }
        if (GlobalIsLandUtils.islandEnabled) {
            GlobalIsLandUtils.showErrorIsland(appCtx, deviceType);
        } else if (isPromptSupported(appCtx)) {
            ToastUtils.showShortToast(appCtx, deviceType, R.string.prompt_camera_associate_failed, R.color.red);
        } else {
            Log.i(TAG, "no handle " + errorType);
        }
    }

    /**
     * Only the first holder found for promptType is changed; if none has registered, the call has
     * no effect and isLimitShow keeps returning false for that type.
     */
    public static void setPromptLimitShow(int promptType, boolean limitShow) {
        PromptHolderHelper.helpers.stream().filter(holder -> promptType == holder.promptId).findFirst()
            .ifPresent(promptHolderHelper -> updateLimitShow(limitShow, promptHolderHelper));
    }

    public static void updateLimitShow(boolean limitShow, PromptHolderHelper promptHolderHelper) {
        Log.i(TAG, "updateLimitShow:" + limitShow);
        promptHolderHelper.limitShow = limitShow;
    }

    /**
     * Defaults to false when no registered holder has this promptId.
     */
    public static boolean isLimitShow(int promptType) {
        return PromptHolderHelper.helpers.stream().filter(holder -> promptType == holder.promptId).map(p -> p.limitShow)
            .findFirst().orElse(false);
    }
}
