/*
 * Implements KitEnv by passing each native-side notification on to app code. For errors and
 * runtime restarts it notifies the Application when that implements KitCallback, and every
 * KitCallback service in KitServiceRegistry, one executor task each, then sends a matching drariro
 * event through EventSender. Forced removal reaches only an Application implementing
 * ForcedRemovalListener, plus its event. Session recovery is the one synchronous path: it waits up
 * to 5 seconds for a reply carrying a status code. The private notify and post helpers are the
 * task bodies, and each post helper wraps its call in Safely.run.
 */
package com.drariro.kit;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.drariro.runtime.StatusCodes;

import com.drariro.base.utils.ObservableFutureImpl;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.Safely;
import com.drariro.kit.session.ForcedRemovalListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import miuix.arch.component.AppComponentManager;

class KitEnvImpl implements KitEnv {
    private final Application application;

    public KitEnvImpl(Application application) {
        this.application = application;
    }

    @Override
    public void onError(int code, String errorMessage) {
        Logger2.error(
                "KitEnv",
                "env onError code = %s , msg = %s",
                code,
                errorMessage);

        KitServiceRegistry registry = KitServiceRegistry.getInstance();
        Application app = this.application;
        // The instanceof check guards the cast in notifyAppError. When the Application is not a
        // KitCallback it is skipped, and only registered services and the event are notified.
        if (app instanceof KitCallback) {
            registry.getExecutor().execute(
                    () -> postAppError(code, errorMessage));
        }

        // Each listener gets its own executor task, so onError returns without waiting for any of
        // them.
        List<KitCallback> listeners = registry.getServices(KitCallback.class);
        for (KitCallback listener : listeners) {
            registry.getExecutor().execute(
                    () -> postListenerError(listener, code, errorMessage));
        }

        Bundle param = new Bundle();
        param.putInt("code", code);
        param.putString("msg", errorMessage);
        EventSender.sendEventWithData("drariro.event.ON_CONTEXT_ERROR", param);
    }

    @Override
    public void onForceRemovedFromSession(String sessionUri, int removeReason) {
        Logger2.debug(
                "KitEnv",
                "start onForceRemovedFromSession (%s): %s",
                removeReason,
                sessionUri);
        // A null URI throws here, after the log line and before any listener or event is notified.
        Objects.requireNonNull(sessionUri);

        KitServiceRegistry registry = KitServiceRegistry.getInstance();
        Executor executor = registry.getExecutor();
        Application app = this.application;
        if (app instanceof ForcedRemovalListener) {
            executor.execute(
                    () -> postForceRemoved(sessionUri, removeReason));
        }

        Bundle param = new Bundle();
        param.putString(
                "uri",
                sessionUri);
        param.putInt(
                "code",
                removeReason);
        EventSender.sendEventWithData("drariro.event.FORCE_REMOVED_FROM_SESSION", param);
    }

    @Override
    public int onRecoverSession(String sessionUri) {
        Logger2.debug(
                "KitEnv",
                "start onRecoverSession: %s",
                sessionUri);

        return recoverSession(sessionUri);
    }

    private int recoverSession(String sessionUri) {
        Bundle param = new Bundle();
        param.putString("uri", sessionUri);

        // The callback below completes the future, either with the first zero reply code or with
        // CODE_MINUS_2 once the broadcast completes. The isDone checks keep that first value from
        // being replaced.
        ObservableFutureImpl<Integer> future = new ObservableFutureImpl<>();
        // Objects.requireNonNull throws if m returns null for "drariro.kit", before K is called.
        AppComponentManager manager = AppComponentManager.m("drariro.kit");
        Objects.requireNonNull(manager);
        manager.K(
                        "drariro.event.RECOVER_SESSION",
                        param,
                        new miuix.arch.component.OnBroadcastCallback() {
                            @Override
                            public void onReply(
                                    @Nullable
                                            String srcPackage,
                                    String action,
                                    String targetPackage,
                                    @Nullable
                                            Bundle result) {
                                if (result == null) {
                                    return;
                                }
                                // A reply without a "code" entry counts as CODE_MINUS_3. Like any
                                // non-zero code it is ignored, so only a success completes the
                                // future from a reply.
                                int resultCode = result.getInt("code", StatusCodes.CODE_MINUS_3);
                                if (future.isDone()) {
                                    return;
                                }
                                if (StatusCodes.isZero(resultCode)) {
                                    future.setData(resultCode);
                                }
                            }

                            @Override
                            public void onBroadcastComplete() {
                                if (future.isDone()) {
                                    return;
                                }

                                future.setData(StatusCodes.CODE_MINUS_2);
                            }
                        });

        try {
            // Blocks the thread that called onRecoverSession for up to 5 seconds. Example: one
            // non-zero reply and one zero reply return 0. Only non-zero replies followed by
            // completion return CODE_MINUS_2. No completion within 5 s returns CODE_MINUS_5, and
            // an interrupt returns CODE_MINUS_3.
            Integer code = future.get(5, TimeUnit.SECONDS);
            if (code != null) {
                Logger2.debug(
                        "KitEnv",
                        "broadcast ON_RECOVER_SESSION result: %s",
                        code);
                return code;
            } else {
                Logger2.error(
                        "KitEnv",
                        "code is null, when send broadcast ON_RECOVER_SESSION");
                return StatusCodes.CODE_MINUS_7;
            }
        } catch (InterruptedException e) {
            Logger2.errorWithCause(
                    "KitEnv",
                    e,
                    "%s, when send broadcast ON_RECOVER_SESSION",
                    e.getMessage());
            return StatusCodes.CODE_MINUS_3;
        } catch (TimeoutException e) {
            Logger2.errorWithCause(
                    "KitEnv",
                    e,
                    "timeout when send broadcast ON_RECOVER_SESSION");
            return StatusCodes.CODE_MINUS_5;
        }
    }

    @Override
    public void onRuntimeRestarted() {
        Logger2.warn("KitEnv", "start onRuntimeRestarted.");
        KitServiceRegistry registry = KitServiceRegistry.getInstance();

        Application app = this.application;
        // Same pattern as onError: the Application first if it is a KitCallback, then every
        // registered service, then an event with no data Bundle.
        if (app instanceof KitCallback) {
            registry.getExecutor().execute(this::notifyAppRuntimeRestarted);
        }

        List<KitCallback> listeners = registry.getServices(KitCallback.class);
        for (KitCallback listener : listeners) {
            registry.getExecutor().execute(
                    () -> postRuntimeRestarted(listener));
        }

        EventSender.sendEventWithData("drariro.event.DRARIRO_RUNTIME_RESTARTED", null);
    }

    /**
     * Casts without a check; it is only reached after the instanceof test in onError.
     */
    private void notifyAppError(int code, String errorMessage) {
        ((KitCallback) application).onError(code, errorMessage);
    }

    private void postAppError(int code, String errorMessage) {
        Logger2.debug("KitEnv", "call application onError: %s", code);
        Safely.run(() ->
                notifyAppError(code, errorMessage));
    }

    private static void invokeListenerError(
            KitCallback listener,
            int code,
            String errorMessage) {
        listener.onError(code, errorMessage);
    }

    private static void postListenerError(
            KitCallback listener,
            int code,
            String errorMessage) {
        Safely.run(() ->
                invokeListenerError(listener, code, errorMessage));
    }

    /**
     * Casts without a check; it is reached only through the instanceof test in
     * onForceRemovedFromSession.
     */
    private void notifyAppForceRemoved(String sessionUri, int removeReason) {
        Logger2.debug("KitEnv", "call application onForceRemovedFromSession: %s", sessionUri);
        ((ForcedRemovalListener) application).onForceRemovedFromSession(sessionUri, removeReason);
    }

    /**
     * Runs on an executor thread, not on the thread that reported the removal.
     */
    private void postForceRemoved(String sessionUri, int removeReason) {
        Safely.run(
                () -> notifyAppForceRemoved(sessionUri, removeReason));
    }

    private void notifyAppRuntimeRestarted() {
        Logger2.debug("KitEnv", "call application onRuntimeRestarted");
        // The Application is cast when this line builds the method reference, so it must be a
        // KitCallback, which onRuntimeRestarted checks first.
        Safely.run(((KitCallback) application)::onRuntimeRestarted);
    }

    private static void postRuntimeRestarted(KitCallback listener) {
        Safely.run(listener::onRuntimeRestarted);
    }
}
