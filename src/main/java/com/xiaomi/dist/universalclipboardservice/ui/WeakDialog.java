/*
 * AlertDialog subclass that wraps each listener passed to its cancel or dismiss setter in a proxy
 * holding only a WeakReference. When the dialog fires, the proxy forwards to the listener if it is
 * still reachable and otherwise does nothing, so the dialog does not keep the listener, or
 * anything it captures, alive.
 */
package com.xiaomi.dist.universalclipboardservice.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;

public class WeakDialog extends AlertDialog {

    public WeakDialog(@NonNull Context context) {
        super(context);
    }

    public WeakDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WeakDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        // A null listener still gets a proxy, which then forwards nothing. Callers must keep their
        // own strong reference, or the callback can be collected and silently skipped.
        super.setOnCancelListener(Weak.proxy(listener));
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(Weak.proxy(listener));
    }

    /**
     * Overload resolution picks the proxy type from the listener's static type.
     */
    private static class Weak {
        static WeakOnCancelListener proxy(OnCancelListener listener) {
            return new WeakOnCancelListener(listener);
        }

        static WeakOnDismissListener proxy(OnDismissListener lister) {
            return new WeakOnDismissListener(lister);
        }
    }

    private static class WeakOnDismissListener implements OnDismissListener {
        private WeakReference<OnDismissListener> mRef;

        public WeakOnDismissListener(OnDismissListener listener) {
            mRef = new WeakReference<>(listener);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // get() returns null once the listener has been collected, and the event is then
            // dropped.
            OnDismissListener listener = mRef.get();
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        }
    }

    private static class WeakOnCancelListener implements OnCancelListener {
        private WeakReference<OnCancelListener> mRef;

        public WeakOnCancelListener(OnCancelListener listener) {
            mRef = new WeakReference<>(listener);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            OnCancelListener listener = mRef.get();
            if (listener != null) {
                listener.onCancel(dialog);
            }
        }
    }
}
