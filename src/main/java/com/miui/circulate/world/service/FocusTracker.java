/*
 * Tracks which tag holds the "world" focus. requireFocus registers a listener and queries the
 * current holder on a single background thread. Both paths write currentTag under the lock, and a
 * listener update wins over a query that finishes later. isCurrentFocus compares against that tag,
 * and release detaches the listener and stops the executor.
 */
package com.miui.circulate.world.service;

import android.text.TextUtils;

import app.focus.api.FocusProvider;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.focus.FocusController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

class FocusTracker {
    private final FocusProvider focusManager;
    private FocusController focusService;
    private final ReentrantLock lock = new ReentrantLock();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String currentTag = "";
    /**
     * Set when the listener has reported a tag, so a slower initial query cannot overwrite it.
     */
    private boolean tagFromListener = false;

    FocusTracker(FocusProvider focusManager) {
        this.focusManager = focusManager;
    }

    private void queryCurrentFocus() {
        String tag = "";

        try {
            // Blocks the executor thread until the query completes. On failure the tag stays empty
            // and is still stored, unless the listener has already reported one.
            tag = (String)this.focusService.queryFocusHolder().get();
        } catch (Exception e) {
            CirculateLog.logError("CirFw", "get currentFocusTag error, ", e);
        }

        synchronized(this.lock) {
            if (this.tagFromListener) {
                return;
            }
            this.currentTag = tag;
            CirculateLog.logInfo("CirFw", "p2pFocus tag:" + this.currentTag);
        }
    }

    boolean isCurrentFocus(String tag) {
        synchronized(this.lock) {
            CirculateLog.logDebug("CirFw", "current:" + this.currentTag + ", check: " + tag);
            return TextUtils.equals(this.currentTag, tag);
        }
    }

    void release() {
        if (this.focusService != null) {
            this.focusService.clearFocusListener();
        }

        // After shutdown, the executor rejects the query in a later requireFocus; that exception
        // is caught and logged there.
        this.executor.shutdown();
    }

    void requireFocus() {
        if (this.focusManager != null) {
            // Reset before registering, so the new query result can apply until the listener
            // reports.
            synchronized(this.lock) { this.tagFromListener = false; }
            this.focusService = this.focusManager.getFocus("world");
            this.focusService.setFocusListener(new FocusController.FocusListener() {
                @Override
                public void onLockStatusChanged(String pkgName, String cmpName, String action, String tag) {
                    synchronized(FocusTracker.this.lock) {
                        FocusTracker.this.currentTag = tag;
                        FocusTracker.this.tagFromListener = true;
                        CirculateLog.logInfo("CirFw", "onFocusChange tag:" + FocusTracker.this.currentTag);
                    }
                }
            });

            try {
                this.executor.execute(() -> {
                    this.queryCurrentFocus();
                });
            } catch (Exception e) {
                CirculateLog.logError("CirFw", "requireP2pFocus error, ", e);
            }
        }

    }
}
