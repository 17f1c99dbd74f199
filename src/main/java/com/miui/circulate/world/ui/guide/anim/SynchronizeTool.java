/*
 * Runs one task on a Handler once every registered part of a group of animations has ended. Each
 * getFolmeListener call registers a part and returns a Folme listener that reports completion or
 * cancellation back. A cancelled part is removed from the count and a completed one is counted as
 * finished. The task is posted at most once, after which the handler and task are released.
 */
package com.miui.circulate.world.ui.guide.anim;

import android.os.Handler;

import miuix.animation.listener.TransitionListener;

public class SynchronizeTool {

    private Runnable todo;
    private Handler handler;

    /**
     * work counts registered parts and finish counts completed ones; a cancel lowers work instead
     * of raising finish.
     */
    private int work = 0;
    private int finish = 0;
    private boolean done = false;

    public SynchronizeTool(Runnable todo, Handler h) {
        this.todo = todo;
        this.handler = h;
    }

    private synchronized void finishWork() {
        finish++;
        checkWork();
    }

    private synchronized void cancelWork() {
        work--;
        checkWork();
    }

    /**
     * Only finishWork and cancelWork call this, so if no part is ever registered and ended, the
     * task is never posted.
     */
    private synchronized void checkWork() {
        if(done) {
            return;
        }
        if(finish >= work) {
            done = true;
            if(handler != null && todo != null) {
                handler.post(todo);
            }
            handler = null;
            todo = null;
        }
    }

    public synchronized Listener getPartFinishListener() {
        work++;
        return new ListenerImpl(this);
    }

    private static class ListenerImpl implements Listener{

        private ListenerImpl(SynchronizeTool synchronizeTool) {
            this.synchronizeTool = synchronizeTool;
        }

        private SynchronizeTool synchronizeTool;

        /**
         * Clearing the reference after the first report makes later finish or cancel calls on the
         * same listener do nothing, so each part is counted at most once.
         */
        @Override
        public synchronized void finish() {
            if(synchronizeTool != null) {
                synchronizeTool.finishWork();
                clear();
            }
        }

        @Override
        public synchronized void cancel() {
            if(synchronizeTool != null) {
                synchronizeTool.cancelWork();
                clear();
            }
        }

        private synchronized void clear() {
            synchronizeTool = null;
        }
    }

    public interface Listener{
        void finish();
        void cancel();
    }

    public static TransitionListener getFolmeListener(SynchronizeTool st) {
        return getFolmeListener(st, null);
    }

    public static TransitionListener getFolmeListener(SynchronizeTool st, Runnable todo) {
        if(st == null) {
            return null;
        }

        Listener l = st.getPartFinishListener();

        return new TransitionListener(){
            @Override
            public void onComplete(Object toTag) {
                if(todo != null) {
                    todo.run();
                }
                l.finish();
            }
            @Override
            public void onCancel(Object toTag) {
                l.cancel();
            }
        };
    }

}
