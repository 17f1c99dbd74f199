/*
 * Tracks image load requests and whether loading is paused. runRequest registers a request and
 * starts it, the pause methods stop requests and queue them, resumeRequests begins anything not
 * complete, and clearRequests cancels everything. Every method shares the paused flag, so a
 * request run while paused waits until resume.
 */
package app.requestmanager;

import android.util.Log;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
    private boolean paused;
    /**
     * Holds strong references, so a queued request stays reachable even though the requests set
     * holds its entries only weakly.
     */
    private final List pendingRequests = new ArrayList();
    private final Set requests = Collections.newSetFromMap(new WeakHashMap());

    public boolean removeRequest(Request request) {
        if (request == null) {
            // Null counts as successfully removed, so callers need no null check.
            return true;
        }
        boolean remove = this.requests.remove(request);
        boolean remove2 = this.pendingRequests.remove(request);
        // The request is cleared only if this tracker knew it. An unknown request is left
        // untouched and false is returned.
        if (remove || remove2) {
            request.clear();
            return true;
        }
        return false;
    }

    public void clearRequests() {
        for (Request request : (List<Request>) Util.getSnapshot(this.requests)) {
            removeRequest(request);
        }
        // Drops any queued entries still left, since the tracked ones were already removed above.
        this.pendingRequests.clear();
    }

    public void pauseAllRequests() {
        this.paused = true;
        for (Request request : (List<Request>) Util.getSnapshot(this.requests)) {
            // Unlike pauseRequests, completed requests are cleared and queued here too, not only
            // running ones.
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                this.pendingRequests.add(request);
            }
        }
    }

    public void pauseRequests() {
        this.paused = true;
        for (Request request : (List<Request>) Util.getSnapshot(this.requests)) {
            if (request.isRunning()) {
                // Running requests are paused rather than cleared, and completed ones are left as
                // they are.
                request.pause();
                this.pendingRequests.add(request);
            }
        }
    }

    public void restartFailedRequests() {
        for (Request request : (List<Request>) Util.getSnapshot(this.requests)) {
            // Only requests that are neither complete nor cleared are cleared. While paused they are
            // queued instead of started.
            if (!request.isComplete() && !request.isCleared()) {
                request.clear();
                if (!this.paused) {
                    request.begin();
                } else {
                    this.pendingRequests.add(request);
                }
            }
        }
    }

    public void resumeRequests() {
        this.paused = false;
        for (Request request : (List<Request>) Util.getSnapshot(this.requests)) {
            // Begins cleared, paused and failed requests alike, and skips those that are complete
            // or already running.
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        // The queue is emptied because every request that could restart has just been begun.
        this.pendingRequests.clear();
    }

    public void runRequest(Request request) {
        this.requests.add(request);
        if (!this.paused) {
            request.begin();
            return;
        }
        // Clearing before queueing leaves the request in a state that resumeRequests will begin
        // again.
        request.clear();
        if (Log.isLoggable("RequestTracker", 2)) {
            Log.v("RequestTracker", "Paused, delaying request");
        }
        this.pendingRequests.add(request);
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + this.requests.size() + ", isPaused=" + this.paused + "}";
    }
}
