package com.xiaomi.vtcamera.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A hierarchical state machine on its own thread. States are added with their parent and the
 * machine is started in its initial state, entering it and its ancestors from the root down.
 * Each message goes to the current state, then to each ancestor until one handles it.
 * transitionTo takes effect after the message: the states up to the first active ancestor of the
 * destination are exited, then the states down to the destination are entered, and the deferred
 * messages go back to the front of the queue in their order. quit and quitNow exit every state,
 * call onQuitting and end the thread; the handler is null afterwards.
 */
public class StateMachine {
    private static final int SM_QUIT_CMD = -1;
    private static final int SM_INIT_CMD = -2;

    private final String name;
    private final Object smToken = new Object();
    private volatile Handler handler;
    private final Map<State, State> parents = new HashMap<>();
    private final ArrayList<State> activeStates = new ArrayList<>();
    private final ArrayList<Message> deferredMessages = new ArrayList<>();
    private final ArrayDeque<String> logRecords = new ArrayDeque<>();
    private State initialState;
    private State destState;
    private volatile State currentState;
    private boolean dbg;
    private boolean logOnlyTransitions;
    private int logRecSize = 20;

    protected StateMachine(String name) {
        this.name = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper(), this::handleMessage);
    }

    public final void addState(State state, State parent) {
        if (parent != null && !parents.containsKey(parent)) {
            addState(parent, null);
        }
        parents.put(state, parent);
    }

    public final void addState(State state) {
        addState(state, null);
    }

    public final void setInitialState(State state) {
        initialState = state;
    }

    /** Enters the initial state, on the machine's thread, before any message already sent. */
    public void start() {
        Handler h = handler;
        if (h != null) {
            h.sendMessageAtFrontOfQueue(Message.obtain(h, SM_INIT_CMD, smToken));
        }
    }

    public final void transitionTo(State state) {
        destState = state;
    }

    public final State getCurrentState() {
        return currentState;
    }

    public final Handler getHandler() {
        return handler;
    }

    /** Keeps the message to be handled again after the next transition. */
    public final void deferMessage(Message msg) {
        deferredMessages.add(Message.obtain(msg));
    }

    public final void removeDeferredMessages(int what) {
        deferredMessages.removeIf(m -> m.what == what);
    }

    public final Message obtainMessage() {
        return Message.obtain(handler);
    }

    public final Message obtainMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public void sendMessage(int what) {
        send(Message.obtain(handler, what), 0);
    }

    public void sendMessage(int what, Object obj) {
        send(Message.obtain(handler, what, obj), 0);
    }

    public void sendMessage(int what, int arg1) {
        send(Message.obtain(handler, what, arg1, 0), 0);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        send(Message.obtain(handler, what, arg1, arg2, obj), 0);
    }

    public void sendMessage(Message msg) {
        send(msg, 0);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        send(Message.obtain(handler, what, obj), delayMillis);
    }

    private void send(Message msg, long delayMillis) {
        Handler h = handler;
        if (h != null) {
            h.sendMessageDelayed(msg, delayMillis);
        }
    }

    public final void removeMessages(int what) {
        Handler h = handler;
        if (h != null) {
            h.removeMessages(what);
        }
    }

    public final boolean hasMessages(int what) {
        Handler h = handler;
        return h != null && h.hasMessages(what);
    }

    /** Quits after the messages already queued. */
    public final void quit() {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(Message.obtain(h, SM_QUIT_CMD, smToken));
        }
    }

    /** Quits before the messages already queued. */
    public void quitNow() {
        Handler h = handler;
        if (h != null) {
            h.sendMessageAtFrontOfQueue(Message.obtain(h, SM_QUIT_CMD, smToken));
        }
    }

    /** Called on the machine's thread once every state has exited on quit. */
    protected void onQuitting() {
    }

    /** The name of a message for the log; null gives its number. */
    protected String getWhatToString(int what) {
        return null;
    }

    public final void setDbg(boolean dbg) {
        this.dbg = dbg;
    }

    /** How many records of handled messages are kept. */
    public final void setLogRecSize(int size) {
        logRecSize = size;
        while (logRecords.size() > logRecSize) {
            logRecords.removeFirst();
        }
    }

    /** Whether only the messages that led to a transition are recorded. */
    public final void setLogOnlyTransitions(boolean enable) {
        logOnlyTransitions = enable;
    }

    public void log(String s) {
        Log.d(name, s);
    }

    protected void logd(String s) {
        Log.d(name, s);
    }

    protected void loge(String s) {
        Log.e(name, s);
    }

    private boolean handleMessage(Message msg) {
        if (msg.obj == smToken && msg.what == SM_INIT_CMD) {
            for (State s = initialState; s != null; s = parents.get(s)) {
                activeStates.add(0, s);
            }
            for (State s : activeStates) {
                s.enter();
            }
            currentState = initialState;
        } else if (msg.obj == smToken && msg.what == SM_QUIT_CMD) {
            exitStatesAbove(null);
            onQuitting();
            Looper looper = handler.getLooper();
            handler = null;
            looper.quit();
            return true;
        } else {
            State original = currentState;
            State handledBy = null;
            for (int i = activeStates.size() - 1; i >= 0 && handledBy == null; i--) {
                if (activeStates.get(i).processMessage(msg)) {
                    handledBy = activeStates.get(i);
                }
            }
            if (handledBy == null) {
                loge(" - unhandledMessage: msg.what=" + whatToString(msg.what));
            }
            if (!logOnlyTransitions || destState != null) {
                record("what=" + whatToString(msg.what) + " state=" + handledBy + " org=" + original
                        + " dest=" + destState);
            }
        }
        performTransitions();
        return true;
    }

    private void performTransitions() {
        boolean transitioned = false;
        while (destState != null) {
            State dest = destState;
            destState = null;
            ArrayList<State> toEnter = new ArrayList<>();
            State common = dest;
            do {
                toEnter.add(0, common);
                common = parents.get(common);
            } while (common != null && !activeStates.contains(common));
            exitStatesAbove(common);
            for (State s : toEnter) {
                activeStates.add(s);
                s.enter();
            }
            currentState = dest;
            transitioned = true;
        }
        Handler h = handler;
        if (transitioned && h != null) {
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                h.sendMessageAtFrontOfQueue(deferredMessages.get(i));
            }
            deferredMessages.clear();
        }
    }

    /** Exits the active states below common (all of them when common is null), leaf first. */
    private void exitStatesAbove(State common) {
        while (!activeStates.isEmpty() && activeStates.get(activeStates.size() - 1) != common) {
            activeStates.remove(activeStates.size() - 1).exit();
        }
    }

    private String whatToString(int what) {
        String s = getWhatToString(what);
        return s != null ? s : String.valueOf(what);
    }

    private void record(String rec) {
        if (dbg) {
            log(rec);
        }
        if (logRecSize <= 0) {
            return;
        }
        if (logRecords.size() >= logRecSize) {
            logRecords.removeFirst();
        }
        logRecords.addLast(rec);
    }
}
