/*
 * Posts runnables onto named background handlers and tracks pending work for each handler-name and
 * tag pair. get lazily creates one HandlerThread-backed Handler per name, reuses it for later
 * calls, and returns a one-shot PostMethodImpl bound to the key name$$tag. Before posting, each
 * PostMethodImpl adds itself to the shared mTaskQueue list for its key. When its runnable is
 * dequeued, it runs only if it is still listed, then removes itself, and the key disappears once
 * its list is empty. removeTask drops a key so its queued runnables are skipped, and hasTag and
 * isEmptyTask read the same map.
 */
package com.drariro.base.utils;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 一组可以复用指定Handler、同时指定Tag的Task管理类。
 *
 * <p>使用方法：</p>
 *
 * <pre><code>
 *     MultiHandler h = new MultiHandler();
 *     h.get("H1", "T1").post(r); // 先post的运行
 *     h.get("H1", "T1").postIfAbsent(r1); // 相同Tag的任务尚未执行完时，不发送
 *     h.get("H1", "T2").post(r2); // 不同Tag的，在同一个Handler上依次运行
 * </code></pre>
 */
public class MultiHandler {

    private static final String TAG = "MultiHandler";

    private final Map<String, Handler> mHandlers = new ArrayMap<>();

    /**
     * Maps each key to the PostMethodImpl instances that have posted but not yet finished.
     * synchronizedMap locks on the map itself, so the synchronized (mTaskQueue) blocks below share
     * its lock.
     */
    private final Map<String, List<PostMethod>> mTaskQueue
            = Collections.synchronizedMap(new ArrayMap<>());

    public PostMethod get(String hName, String tName) {
        Handler h = getH(hName);
        String key = getKey(hName, tName);
        // Returns a fresh instance on each call, since each one can post only once.
        return new PostMethodImpl(h, key, mTaskQueue);
    }

    public boolean removeTask(String hName, String tName) {
        // Removing the key discards every pending entry for it, so their queued runnables return
        // without running.
        return mTaskQueue.remove(getKey(hName, tName)) != null;
    }

    public boolean isEmptyTask() {
        return mTaskQueue.isEmpty();
    }

    public boolean hasTag(String handlerName, String tag) {
        return mTaskQueue.containsKey(getKey(handlerName, tag));
    }

    // 返回可以复用的Handler，如果不存在，那么新建Handler。
    private Handler getH(String hName) {
        synchronized (mHandlers) {
            // One thread per distinct name, started once and kept in the map; tasks posted under
            // the same name run one after another on it.
            if (!mHandlers.containsKey(hName)) {
                HandlerThread thread = new HandlerThread(hName);
                thread.start();
                Handler h = new Handler(thread.getLooper());
                mHandlers.put(hName, h);
            }

            return mHandlers.get(Objects.requireNonNull(hName));
        }
    }

    private String getKey(String h, String t) {
        // For example, handler H1 and tag T1 give the key H1$$T1.
        return h + "$$" + t;
    }

    public interface PostMethod {
        /**
         * 如果已经存在对应的任务，那么当前任务取消发送，否则发送任务。
         * @param task 任务
         * @return 如果任务发送成功，那么返回true，否则返回false。
         */
        boolean postIfAbsent(Runnable task);

        /**
         * 发送一个任务到Handler上。同一个PostMethod只能发送一次。
         * @param task 任务
         * @return 如果任务发送成功，那么返回true，否则返回false。
         */
        boolean post(Runnable task);
    }

    static class PostMethodImpl implements PostMethod {

        private final Handler mHandler;
        private final String mKey;
        private final Map<String, List<PostMethod>> mTaskQueue;

        private boolean mAlreadyPosted;

        PostMethodImpl(final Handler h,
                       final String key,
                       final Map<String, List<PostMethod>> taskQueue) {
            mHandler = h;
            mKey = key;
            mTaskQueue = taskQueue;
        }

        @Override
        public boolean postIfAbsent(final Runnable task) {
            synchronized (mTaskQueue) {
                // Checking and posting under the same lock keeps two callers from both passing the
                // check for the same key.
                if (mTaskQueue.containsKey(mKey)) {
                    Logger2.debug(TAG, "- post %s, is succ %s", mKey, false);
                    return false;
                }

                return post(task);
            }
        }

        @Override
        public boolean post(final Runnable task) {
            Logger2.debug(TAG, "post %s, is succ %s", mKey, !mAlreadyPosted);

            if (mAlreadyPosted) {
                // 同一个PostMethod不能重复post。
                return false;
            } else {
                mAlreadyPosted = true;
            }

            // 记录当前任务，执行前会校验记录是否还在。
            Objects.requireNonNull(task);
            synchronized (mTaskQueue) {
                List<PostMethod> list = mTaskQueue.get(mKey);
                if (list == null) {
                    list = new LinkedList<>();
                    mTaskQueue.put(mKey, list);
                }
                list.add(this);
            }

            mHandler.post(() -> {
                synchronized (mTaskQueue) {
                    // These checks run under the map lock, but the task itself then runs outside
                    // it, so the task can call back into this map.
                    if (!mTaskQueue.containsKey(mKey)) {
                        return;
                    }

                    // 任务记录已被移除时，不再执行。
                    List<PostMethod> pending = mTaskQueue.get(mKey);
                    if (pending == null || pending.isEmpty() || !pending.contains(this)) {
                        Logger2.debug(TAG, "perform task, but is not validate: %s", mKey);
                        return;
                    }
                }
                Sugar.eat(task::run);
                Logger2.debug(TAG, "post runt %s", mKey);
                synchronized (mTaskQueue) {
                    List<PostMethod> pending = mTaskQueue.get(mKey);
                    if (pending != null) {
                        pending.remove(this);
                        // Dropping the empty list lets postIfAbsent for this key succeed again.
                        if (pending.isEmpty()) {
                            mTaskQueue.remove(mKey);
                        }
                    }
                }
            });

            return true;
        }

    }
}
