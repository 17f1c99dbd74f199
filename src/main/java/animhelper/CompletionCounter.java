/*
 * Counts outstanding asynchronous tasks and posts one callback to a Handler once every Ticket
 * handed out has been completed or cancelled. createToken raises pendingCount; a token's first
 * complete raises finishedCount and its first cancel lowers pendingCount, and each then runs
 * tryComplete under the counter's lock. The check runs only when a token finishes, so all tokens
 * must be created first: with A created, A completing before B exists gives 1 >= 1 and fires
 * early.
 */
package animhelper;

import android.os.Handler;

import miuix.animation.listener.TransitionListener;

/**
 * 通用完成计数器
 * 用于异步任务计数，当所有句柄完成后通过 Handler 执行回调
 */
public class CompletionCounter {
    private int pendingCount = 0;
    private int finishedCount = 0;
    private boolean completed = false;

    private Runnable onComplete;
    private Handler handler;

    public CompletionCounter(Runnable onComplete, Handler handler) {
        this.onComplete = onComplete;
        this.handler = handler;
    }

    /**
     * Fires at most once, then drops the handler and callback so later token calls do nothing. If
     * either is null, the counter is still marked completed but nothing is posted. Cancelling
     * every token also completes, since pending 0 >= finished 0.
     */
    private synchronized void tryComplete() {
        if (completed) return;
        if (finishedCount >= pendingCount) {
            completed = true;
            if (handler != null && onComplete != null) {
                handler.post(onComplete);
            }
            handler = null;
            onComplete = null;
        }
    }

    /**
     * 创建一个持有计数句柄的 TransitionListener，在 onComplete/onCancel 中结束该句柄
     */
    public static TransitionListener createListener(CompletionCounter counter) {
        return createListenerWithCallback(counter, null);
    }

    /**
     * 创建一个持有计数句柄的 TransitionListener，onComplete 时先执行回调再标记完成
     */
    public static TransitionListener createListenerWithCallback(CompletionCounter counter, Runnable callback) {
        // The token is taken here, when the listener is built, not when the animation starts; a
        // null counter yields a null listener.
        if (counter == null) return null;
        final Ticket token = counter.createToken();
        return new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                // The callback runs on the thread delivering onComplete, before the token
                // completes, so it finishes before the counter can post; onCancel skips it.
                if (callback != null) {
                    callback.run();
                }
                token.complete();
            }

            @Override
            public void onCancel(Object toTag) {
                token.cancel();
            }
        };
    }


    /**
     * 计数句柄
     * 持有者必须调用 complete() 或 cancel()，只有这样 finishedCount 或计数扣减才会发生
     */
    public interface Ticket {
        /**
         * 标记任务完成，使 finishedCount++
         */
        void complete();

        /**
         * 取消任务，pendingCount--
         * 可调用一次，重复调用无效
         */
        void cancel();
    }

    /**
     * 创建一个新的计数句柄，表示一个待完成的任务
     */
    public synchronized Ticket createToken() {
        pendingCount++;
        return new CounterToken(this);
    }

    /**
     * pendingCount--
     */
    private synchronized void decrementPending() {
        pendingCount--;
        tryComplete();
    }

    /**
     * 私有 Token 实现
     */
    private static class CounterToken implements Ticket {
        private CompletionCounter owner;

        private CounterToken(CompletionCounter owner) {
            this.owner = owner;
        }

        @Override
        public synchronized void complete() {
            // Clearing owner makes only the first complete or cancel on this token count.
            if (owner != null) {
                owner.markFinished();
                owner = null;
            }
        }


        @Override
        public synchronized void cancel() {
            if (owner != null) {
                owner.decrementPending();
                owner = null;
            }
        }
    }

    /**
     * finishedCount++
     */
    private synchronized void markFinished() {
        finishedCount++;
        tryComplete();
    }
}
